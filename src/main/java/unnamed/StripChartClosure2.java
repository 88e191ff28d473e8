package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/*
 *
 *      This class is launched when the user clicks the close button
 */
class StripChartClosure2 implements ActionListener
{
    /* The zoomed dialog currently launched on which the listener is attached */
    private final StripChart.ZoomedDialog dialog;

    /*
     *
     *      Action listener to close the dialog
     *
     *      @param dialog - The dialog on which we attached the listener
     */
    StripChartClosure2 (StripChart.ZoomedDialog dialog)
    {
        this.dialog = dialog;
    }

    /*
     *
     *      Close the Zoomed dialog
     *
     *      @param event - The triggered event
     */
    public void actionPerformed (ActionEvent event)
    {
        this.dialog.dispatchEvent (new WindowEvent (this.dialog, WindowEvent.WINDOW_CLOSING));
    }
}
