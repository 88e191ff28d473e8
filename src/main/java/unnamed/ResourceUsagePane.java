package unnamed;

/**
 * All resource usage pane will implement this interface. There are three sections
 * available.
 */
interface ResourceUsagePane
{
    /*********************************************
     * Abstract method
     *********************************************/

    /**
     * Update the content of the pane
     */
    public void update();

    /**
     * Function to terminate the query activity
     */
    public void terminate();

    /**
     * Checked if there's any query issued before
     */
    public boolean isFirstQuery();
}
