/*
 * Keeps the mail server name and port in static fields shared by every caller, reading them from
 * and writing them to the ast monitor through XML requests. isConfigured queries the monitor only
 * while no server is known; popCfg always queries again, shows an edit dialog, and on OK with both
 * fields filled stores the values and sends them with setConfig.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.xml.sax.Attributes;

/**
 * Reads and sets the mail server configuration kept by the ast monitor.
 */

public class MailServerConfig {

    /**
     * Stays null until a query reply with an OK return code arrives, so isConfigured keeps asking
     * the monitor until one does.
     */
    static String _server;
    static String _port;

    private static String DEFAULT_PORT = "25";

    /**
     * @return true if mail server is configured.
     */
    public static boolean isConfigured() {
        if (_server == null) {
            getConfig();
        }
        // A reply with an empty Server attribute also counts as not configured.
        if (_server == null || _server.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Popup the dialog to allow user to edit, and set the value if the user
     * confirms with non-empty server and port.
     */
    public static void popCfg() {
        getConfig();

        JComponent serverLabel = new JLabel("Server:");
        serverLabel.setFont(Env.FONT_BOLD);
        Dimension d = serverLabel.getPreferredSize();
        // The same Dimension is used for both labels, giving them one fixed width of 60 so the
        // text fields line up.
        d.width = 60;
        serverLabel.setPreferredSize(d);

        JComponent portLabel = new JLabel("Port:");
        portLabel.setFont(Env.FONT_BOLD);
        portLabel.setPreferredSize(d);

        JTextField serverTF = new JTextField((_server == null ? "" : _server));
        // d is replaced by the server field's size, widened to 120, and then shared with the port
        // field, so both fields get the same size.
        d = serverTF.getPreferredSize();
        d.width = 120;
        serverTF.setFont(Env.FONT_PLAIN);
        serverTF.setPreferredSize(d);

        JTextField portTF = new JTextField();
        portTF.setFont(Env.FONT_PLAIN);
        portTF.setPreferredSize(d);
        // The document is set before the text so the shown port goes through DigitDocument.
        portTF.setDocument(new DigitDocument());
        // With no port known the field starts at the default port 25.
        portTF.setText((_port == null ? DEFAULT_PORT : _port));

        Container serverRow = Utils.createXPanel();
        serverRow.add(serverLabel);
        serverRow.add(serverTF);
        Container portRow = Utils.createXPanel();
        portRow.add(portLabel);
        portRow.add(portTF);

        Container panel = Utils.createYPanel();
        panel.add(serverRow);
        panel.add(portRow);

        int option = JOptionPane.showConfirmDialog(Env._parentFrame, panel, "Mail Server Configuration",
                JOptionPane.OK_CANCEL_OPTION);
        if (option == JOptionPane.OK_OPTION) {
            // Only emptiness is checked here; the port field's content is limited by
            // DigitDocument.
            if (serverTF.getText().length() == 0 || portTF.getText().length() == 0) {
                JOptionPane.showMessageDialog(Env._parentFrame, "Invalid server/port name!", "Error",
                        JOptionPane.ERROR_MESSAGE);
            } else {
                // The static fields are updated before sending, so they hold the new values even
                // if the monitor then reports a failure.
                _server = serverTF.getText();
                _port = portTF.getText();
                setConfig();
            }
        }
    }

    /**
     * Get server name from ast monitor
     */
    private static void getConfig() {
        XMLTagParser tagParse = new XMLTagParser();
        tagParse.setTagListener(new XMLTagListener() {
            public void processTag(String tagName, Attributes attributes) {
                // A missing or non-numeric ReturnCode makes parseInt throw NumberFormatException.
                if (tagName.equals("QueryMailConfigReply")
                        && Integer.parseInt(attributes.getValue("ReturnCode")) == AstError.AST_OK) {
                    _server = attributes.getValue("Server");
                    _port = attributes.getValue("Port");
                }
            }
        });
        tagParse.readDocument(UrlFactory.getEmailConfigURL());
    }

    /**
     * Send server name and port to ast monitor
     */
    private static void setConfig() {
        XMLTagParser tagParse = new XMLTagParser();
        tagParse.setTagListener(new XMLTagListener() {
            public void processTag(String tagName, Attributes att) {
                if (tagName.equals("SetMailConfigReply")) {
                    int retCode = Integer.parseInt(att.getValue("ReturnCode"));
                    if (retCode != AstError.AST_OK) {
                        // The return code is used directly as the index into AST_ERROR_STR to get
                        // the error text.
                        Env._statusBar.showError("Set mail server failed. Error="
                                + AstError.AST_ERROR_STR[retCode]);
                    }
                }
            }
        });
        tagParse.readDocument(UrlFactory.setEmailConfigURL(_server, _port));
    }
}
