/*
 * Holds one registry of open PortStatusDialog instances, keyed by the dialog itself. Dialogs join
 * it in their constructor and leave it when their window closes. launchPortStatusDialog creates
 * and shows a dialog only when the gateway has perfmon counters. serialize writes each registered
 * dialog's polling interval, device attribute and optional alert manager as nested elements, and
 * deserialize closes every open dialog before launching one per saved element.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This singleton class used to store references of
 * port status dialogs
 **/
public class PortStatusDialogMgr implements PersistentObject {

    // Hashtable of port status dialogs
    public static Hashtable _portStatusDialogs;
    // singleton instance
    private static PortStatusDialogMgr _thePortStatusDialogMgr;

    static {
        // instantiate singleton instance
        _thePortStatusDialogMgr = new PortStatusDialogMgr();
    }

    /**
     * The private constructor runs once, from the static block, and creates the shared static
     * table.
     */
    private PortStatusDialogMgr() {
        _portStatusDialogs = new Hashtable();
    }

    /**
     * @return PortStatusDialogMgr singleton instance
     */
    public static PortStatusDialogMgr theObject() {
        return _thePortStatusDialogMgr;
    }

    /**
     * Callback method from PortStatusDialog
     *
     * @param dialog PortStatusDialog
     */
    public static void addDialog(final PortStatusDialog dialog) {
        // The dialog is both key and value, so each dialog object is registered only once, however
        // often this is called.
        _portStatusDialogs.put(dialog, dialog);
    }

    /**
     * Callback method from PortStatusDialog
     *
     * @param dialog PortStatusDialog
     */
    public static void removeDialog(final PortStatusDialog dialog) {
        _portStatusDialogs.remove(dialog);
    }

    public static PortStatusDialog launchPortStatusDialog(
            DeviceAttribute gw) {
        // check if there are perfmon counters for the gateway.
        String gwCounters = GatewayPerfmonCounter.objectCounters(gw);
        // An empty counter list leaves nothing to poll, so no dialog is created and null is
        // returned, which deserialize checks for.
        if (gwCounters.length() == 0) {
            JOptionPane.showMessageDialog(Env._parentFrame,
                    "No perfmon instance(s) available for gateway " +
                    gw.getAttrValue("Name"),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        // Constructing the dialog already starts polling and registers it with this manager,
        // before the dialog is shown.
        PortStatusDialog dialog = new PortStatusDialog(gw, gwCounters);

        // This listener runs in addition to the dialog's own, which unregisters the dialog and
        // stops polling; this one hides and disposes the window.
        dialog.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        ((JDialog) we.getSource()).setVisible(false);
                        ((JDialog) we.getSource()).dispose();
                    }
                });

        dialog.setLocationRelativeTo(Env._parentFrame);
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Implemented from PersistentObject
     *
     * @return String
     */
    public String serialize() {
        // For example, one dialog polling at 60 with no alert writes a PortStatusDialog element
        // with PollingInterval="60" that holds only the device attribute's serialized text, inside
        // an element named after this class.
        String str = "<" + getClass().getName() + ">";
        PortStatusDialog dialog;
        for (Enumeration e = _portStatusDialogs.elements();
              e.hasMoreElements(); ) {
            dialog = (PortStatusDialog) e.nextElement();
            str +=
                    "<PortStatusDialog PollingInterval=\"" +
                    dialog._queryThread.getPollingInterval() +
                    "\">";
            // serialize DeviceAttribute
            str += dialog._devAttr.serialize();
            // serialize PortAlertManager
            if (dialog._alertMgr != null) {
                str += dialog._alertMgr.serialize();
            }
            str += "</PortStatusDialog>";
        }
        return str += "</" + getClass().getName() + ">";
    }

    /**
     * Implemented from PersistentObject
     */
    public Object deserialize(Node dataNode, String version)
            throws Exception {
        PortStatusDialog dialog;
        // shutdown all original polling threads
        for (Enumeration e = _portStatusDialogs.elements();
              e.hasMoreElements(); ) {
            dialog = (PortStatusDialog) e.nextElement();
            // Closing goes through the WINDOW_CLOSING listeners, so each old dialog unregisters
            // itself and stops polling before the saved dialogs are launched.
            dialog.dispatchEvent(new WindowEvent(dialog,
                    WindowEvent.WINDOW_CLOSING));
        }
        for (int i = 0; i < dataNode.getChildNodes().getLength(); i++) {
            Node dialogDataNode = dataNode.getChildNodes().item(i);
            if (dialogDataNode.getNodeType() == Node.ELEMENT_NODE &&
                    dialogDataNode.getNodeName().equals("PortStatusDialog")) {
                String pollingInterval = dialogDataNode.
                                         getAttributes().getNamedItem(
                                                 "PollingInterval").
                                         getNodeValue();
                // Child 0 is taken as the device attribute and child 1, when present, as the alert
                // manager. serialize writes them back to back with no text between, so these
                // positions match.
                NodeList list = dialogDataNode.getChildNodes();

                dialog = launchPortStatusDialog((DeviceAttribute) ConfigManager.
                                                createObjectFromNode(list.
                        item(
                                0), version));
                if (dialog != null) {
                    // The saved interval replaces the thread's starting value.
                    dialog._queryThread.setPollingInterval(Integer.parseInt(
                            pollingInterval));
                    if (list.item(1) != null) {
                        PortAlertManager portAlertMgr =
                                (PortAlertManager) ConfigManager.
                                createObjectFromNode(list.item(1),
                                        version);
                        // The restored alert manager is attached directly rather than through
                        // setAlert, then linked back to the dialog.
                        dialog._alertMgr = portAlertMgr;
                        portAlertMgr.setPortStatusDlg(dialog);
                    }
                }
            }
        }
        // Nothing is returned; restoring takes effect only through the dialogs launched above.
        return null;
    }
}
