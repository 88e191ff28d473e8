package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Listens the window actions of the ThresholdDialog.</dd>
 * </dl>
 **/
class PerfmonThresholdDialogClosure2 extends WindowAdapter
{
    private final Object controller;

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Constructor, set the references</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>ctrl - a valid ThresholdDialogController object.</dd>
     * </dl>
     **/
    PerfmonThresholdDialogClosure2(Object ctrl)
    {
        controller = ctrl;
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Handle the "window Closing" event. Hides and disposes the dialog.</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>we - current event.</dd>
     * </dl>
     **/
    public void windowClosing(WindowEvent we)
    {
        JDialog dlg = (JDialog)we.getSource();
        dlg.setVisible(false);
        dlg.dispose();
    }
}
