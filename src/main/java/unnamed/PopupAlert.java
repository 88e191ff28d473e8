package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Popup a dialog to alert the user.
 * </dd>
 * </dl>
 **/
public class PopupAlert extends Alert
{
    String _msg;
    /**
     * This flag allows at most one pending or visible dialog. fireAlert sets it, and the event
     * thread clears it after the dialog closes.
     */
    boolean _isPoped = false;

    /** default constructor. **/
    public PopupAlert() { }

    /** constructor **/
    public PopupAlert (String name, String desc, String msg)
    {
        _name = name;
        _desc = desc;
        _msg = msg;
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Fire the alert in this object. In this case, it pops up an error
     * dialog on the event thread, unless one is already showing.</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>alertMessage - the alert message that needs to show to the user.</dd>
     * </dl>
     **/
    public void fireAlert(String alertMessage)
    {
        // Alerts fired while a dialog is pending or open are dropped, not queued.
        if (!_isPoped)
        {
            _isPoped = true;
            // The dialog must be shown on the event dispatch thread. invokeLater returns at once,
            // so the caller is not blocked by the modal dialog.
            SwingUtilities.invokeLater(new ShowAlertDialog(alertMessage));
        }
    }

    /** Shows the alert dialog and clears the popped flag once it is closed. **/
    class ShowAlertDialog implements Runnable
    {
        String _alertMessage;
        ShowAlertDialog(String alertMessage)
        {
            _alertMessage = alertMessage;
        }

        public void run()
        {
            // The dialog is modal, so this blocks until the user closes it. The flag stays set the
            // whole time. The fixed _msg is shown above the per-alert text.
            JOptionPane.showMessageDialog(Env._parentFrame, _msg + "\n" + _alertMessage, "Alert", JOptionPane.ERROR_MESSAGE);
            _isPoped = false;
        }
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Encode itself into a string.</dd>
     *
     * <dt><b>Returns:</b></dt>
     * <dd>The encoded object.</dd>
     * </dl>
     **/
    public String serialize()
    {
        // Values are XML-encoded because they sit inside quoted attributes.
        return
            "<PersistentObject Class=\"" + getClass().getName() + "\" " +
            "Name=\"" + XMLTagParser.XMLencode(_name) + "\" " +
            "Desc=\"" + XMLTagParser.XMLencode(_desc) + "\" " +
            "Msg=\"" + XMLTagParser.XMLencode(_msg) + "\"/>";
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Restore itself from a XML node.</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>node - XML node for retrieving the attributes from.</dd>
     * <dd>version - version of the database.</dd>
     *
     * <dt><b>Returns:</b></dt>
     * <dd>This object, restored.</dd>
     * </dl>
     **/
    public Object deserialize(Node node, String version) throws Exception
    {
        // All three attributes must exist. getNamedItem returns null for a missing one, so this
        // throws NullPointerException.
        _name = node.getAttributes().getNamedItem("Name").getNodeValue();
        _desc = node.getAttributes().getNamedItem("Desc").getNodeValue();
        _msg = node.getAttributes().getNamedItem("Msg").getNodeValue();

        return this;
    }
}
