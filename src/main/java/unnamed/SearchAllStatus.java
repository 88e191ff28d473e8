/*
 * Search option labelled "Any Status" whose registrationStatus always returns an empty string.
 */
package unnamed;

public class SearchAllStatus extends SearchByStatus
{
    /**
     * Function Constructor
     */
    SearchAllStatus(){
        super();

        _radio.setText( "Any Status");
    }

    /**
     * Accept any status.
     */
    public String registrationStatus(){
        return "";
    }
}
