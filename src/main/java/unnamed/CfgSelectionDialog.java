package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.xml.sax.Attributes;

/**
 * Modal dialog listing saved configurations for the user to open. Before the list is read, it
 * makes sure a usable "CM-Default" configuration exists.
 */
class CfgSelectionDialog extends JDialog {
    /**
     * Construct a dialog to allow a user to select which
     * configuration to load.
     */
    public CfgSelectionDialog() {
        super(Env._frame);

        // Set the title
        setTitle("Select Configuration");

        // Make the dialog modal
        setModal(true);

        // Make it not resizable
        setResizable(false);

        // Get the config manager
        _configMgr = ConfigManager.getInstance();

        // If no config exists, then create a default CM Config.
        Vector configNames = _configMgr.listConfig();
        // With no saved configurations, a default is created first. The "CM-Default" test below
        // searches the vector's string form, so it also matches any name that only contains that
        // text.
        if (configNames.isEmpty()) {
            createDefaultCfg();
        } else if (configNames.toString().indexOf("CM-Default") != -1) {
            // If the default config exists but there is no heartbeat/cmdir, then
            // delete the old default config and generate again
            if (!ConfigManager.hasCmHeartbeatAndDir()) {
                // Delete the old default config
                UrlFactory.removeConfigURL("CM-Default");
                
                // Recreate the default
                createDefaultCfg();
            }
        }
                
        // Construct a panel for the config list selection.
        JComponent scrollListLabel = new JLabel("Configuration List:");
        scrollListLabel.setFont(Env.FONT_BOLD);

        // The configurations are listed again here, so a default created or recreated above shows
        // up in the list.
        _configList = new JList(_configMgr.listConfig());
        _configList.setFont(Env.FONT_PLAIN);
        _configList.setFixedCellWidth(200);
        _configList.setVisibleRowCount(8);
        _configList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skip the intermediate events fired while the selection is still changing; only
                // the settled selection loads a description.
                if (_configList.getValueIsAdjusting()) {
                    return;
                }

                // A cleared selection fires with a null value and leaves the previous description
                // in place.
                if (_configList.getSelectedValue() == null) {
                    return;
                }

                String cfgName = _configList.getSelectedValue().toString();
                String cfgDesc = _configMgr.getConfigDesc(cfgName);
                _listDescText.setText(cfgDesc);
            }
        });

        // Construct a panel for the description panel
        JComponent scrollDescLabel = new JLabel("Description:");
        scrollDescLabel.setFont(Env.FONT_BOLD);

        // The rows and columns only seed the text area's preferred size. The 200x60 scroll pane
        // around it sets what is shown.
        _listDescText = new JTextArea(3, 4);
        _listDescText.setFont(Env.FONT_PLAIN);
        _listDescText.setLineWrap(true);
        _listDescText.setWrapStyleWord(true);
        _listDescText.setEditable(false);
        
        // Construct the scroll panes.
        JComponent listScroll =
                new JScrollPane(_configList,
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        JComponent dscScroll =
                new JScrollPane(_listDescText,
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Set the scroll panes to have the correct size.
        Dimension scrollPanelMinSize = new Dimension(200, 100);
        Dimension descPanelSize = new Dimension(200, 60);
        
        // Minimum, maximum and preferred sizes are equal, so the Y panel keeps the list at exactly
        // 200x100.
        listScroll.setMinimumSize(scrollPanelMinSize);
        listScroll.setMaximumSize(scrollPanelMinSize);
        listScroll.setPreferredSize(scrollPanelMinSize);
        
        dscScroll.setMinimumSize(descPanelSize);
        dscScroll.setMaximumSize(descPanelSize);
        dscScroll.setPreferredSize(descPanelSize);

        // Make it all aligned at the left side.
        scrollListLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        listScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
        scrollDescLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        dscScroll.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Create main panel
        JPanel mainPanel = Utils.createYPanel();

        // Add items to main panel
        mainPanel.add(scrollListLabel);
        mainPanel.add(listScroll);
        mainPanel.add(Utils.createYGap());
        mainPanel.add(scrollDescLabel);
        mainPanel.add(dscScroll);

        // Add some borders
        mainPanel.setBorder(new CompoundBorder(
                new EtchedBorder(),
                new EmptyBorder(2, 2, 2, 2)));

        // Construct a button panel for the OK/Cancel buttons.
        JPanel buttonPanel = Utils.createXPanel();

        // Construct the button.
        JButton OkButton = new JButton("OK");
        JButton CancelButton = new JButton("Cancel");

        OkButton.setFont(Env.FONT_BOLD);
        CancelButton.setFont(Env.FONT_BOLD);

        // Add actionListeners.
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel posts a WINDOW_CLOSING event, so it closes the dialog the same way the
                // title-bar close does.
                dispatchEvent(new WindowEvent(CfgSelectionDialog.this,
                        WindowEvent.WINDOW_CLOSING));
            }
        });

        OkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Switch to a wait cursor
                Cursor cursor = Env._frame.getCursor();
                // The wait cursor goes on both the dialog and the main frame. Only the frame's
                // cursor is put back below, because the dialog closes next.
                Utils.setCursor(CfgSelectionDialog.this,
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Utils.setCursor(Env._frame,
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try {
                    // If nothing is selected, getSelectedValue returns null and this line throws.
                    // The catch below reports that like any failed open.
                    String cfgId = _configList.getSelectedValue().toString();
                    _configMgr.openConfig(cfgId);
                } catch (Exception ex) {
                    // After an error is reported, the dialog still closes with the frame cursor
                    // restored.
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(Env._parentFrame,
                            "Unable to restore configuration! " + ex.getMessage(),
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                }

                // Switch back the cursor
                Utils.setCursor(Env._frame, cursor);
                // This runs whether or not openConfig succeeded.
                dispatchEvent(new WindowEvent(CfgSelectionDialog.this,
                        WindowEvent.WINDOW_CLOSING));
            }
        });

        // Add the components to the button panel
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(OkButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(CancelButton);
        buttonPanel.add(Box.createHorizontalGlue());

        // Construct a panel to hold the listPanel and the buttonPanel.
        JPanel panel = Utils.createYPanel();

        // Add main and button panel into the main panel.
        mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(mainPanel);
        panel.add(Utils.createYGap());
        panel.add(buttonPanel);

        // Add a border around the entire main panel.
        panel.setBorder(new EmptyBorder(2, 2, 2, 2));

        // Now, all objects have been constructed and can be added to 
        // the dialog.  Notify AWT that they can be displayed.
        addNotify();

        // Resize the frame, taking account of the insets.
        Insets insets = getInsets();
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();

        // The insets come from after addNotify, since a dialog reports zero insets before it has a
        // peer. Example: a 210x190 panel with insets of 4 on every side gives a 218x198 dialog.
        setSize(panel.getSize().width + insets.right + insets.left,
                panel.getSize().height + insets.top + insets.bottom);

        // Set the default selection to the first element in the list
        _configList.setSelectedIndex(0);
    }
    
    /**
     * Create a default configuration
     */
    public void createDefaultCfg() {
        // Parse the XMLDocument received 
        XMLTagParser parser = new XMLTagParser();
        // Only SaveConfigReply is checked; a failure is reported in the status bar and not thrown.
        parser.setTagListener(new XMLTagListener() {
            public void processTag(String tagName, Attributes attrs) {
                if (tagName.equals("SaveConfigReply")) {
                    // ReturnCode must be present and must be a valid index into AST_ERROR_STR,
                    // otherwise parsing or the lookup throws.
                    int retCode = Integer.parseInt(attrs.getValue("ReturnCode"));
                    if (retCode != AstError.AST_OK) {
                        Env._statusBar.showError("Failed to create default configuration. " +
                        "Error=" + AstError.AST_ERROR_STR[retCode]);
                    }
                }
            }
        });

        // Invoke the SaveConfig servlet
        InputStream result = UrlFactory.saveConfigInputStream(
                "CM-Default",
                ConfigManager.defaultCfg());
        
        // Now read the result
        parser.readDocument(result);
    }
    
    //--------------------- Instance variables ----------------------
    ConfigManager _configMgr;
    JList _configList;
    JTextArea _listDescText;
    JTextArea _descText;
}
