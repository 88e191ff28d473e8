/*
 * Builds a preferences page for saving, restoring and deleting named configurations held by the
 * ConfigManager singleton. The left column lists the names returned by listConfig() above a
 * read-only description, which valueChanged fills from getConfigDesc for the selected entry. The
 * right column's three buttons all report to actionPerformed, which branches on the event source.
 * Save shows a prompt built by savePanel() and reads its fields after OK. Save and Restore then
 * close the enclosing PreferencesDialog by sending it WINDOW_CLOSING, while Delete reloads the
 * list in place.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConfigPreferencesPanel extends JPanel implements ActionListener, ListSelectionListener
{
    // Instance variables
    ConfigManager _configMgr;
    /**
     * Holds the names from ConfigManager.listConfig(); its contents are set at construction and
     * replaced only after a delete, and its selection drives the description area and the Restore
     * and Delete actions.
     */
    JList _configList;
    /**
     * Read-only text showing the description of the selected configuration; emptied after a
     * delete.
     */
    JTextArea _listDescText;
    JButton _restoreButton;
    JButton _saveButton;
    JButton _deleteButton;
    /**
     * _nameText and _descText are recreated on every savePanel() call and read by actionPerformed
     * after the save prompt closes, so they only hold values from the latest prompt; they stay
     * null until Save is first pressed.
     */
    JTextField _nameText;
    JTextArea _descText;

    //
    // Constructor
    //

    ConfigPreferencesPanel()
    {
        // Get the ConfigManager
        _configMgr = ConfigManager.getInstance();

        // Create configuration list and configuration description panel
        JComponent listLabel = new JLabel("Configuration List:");
        listLabel.setFont(Env.FONT_BOLD);
        _configList = new JList(_configMgr.listConfig());
        _configList.setFont(Env.FONT_PLAIN);
        _configList.setFixedCellWidth(200);
        _configList.setVisibleRowCount(8);
        // The panel is its own selection listener, so selection changes arrive in valueChanged.
        _configList.addListSelectionListener(this);

        // Create the description panel
        JComponent listDescLabel = new JLabel("Description:");
        listDescLabel.setFont(Env.FONT_BOLD);
        _listDescText = new JTextArea(3, 4);
        _listDescText.setFont(Env.FONT_PLAIN);
        _listDescText.setLineWrap(true);
        _listDescText.setWrapStyleWord(true);
        _listDescText.setEditable(false);

        // Create scroll panels for both list and list description panel
        JComponent listScroll = new
            JScrollPane(_configList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        JComponent listDescScroll = new
            JScrollPane(_listDescText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // BoxLayout honours minimum, maximum and preferred sizes, so setting all three to one
        // Dimension pins the list pane at 180 by 160 pixels and the description pane at 180 by 120
        // instead of letting them stretch.
        Dimension listSize = new Dimension(180, 160);
        Dimension listDescSize = new Dimension(180, 120);

        listScroll.setMinimumSize(listSize);
        listScroll.setMaximumSize(listSize);
        listScroll.setPreferredSize(listSize);

        listDescScroll.setMinimumSize(listDescSize);
        listDescScroll.setMaximumSize(listDescSize);
        listDescScroll.setPreferredSize(listDescSize);

        // Set alignment
        listLabel.setAlignmentX(LEFT_ALIGNMENT);
        listScroll.setAlignmentX(LEFT_ALIGNMENT);
        listDescLabel.setAlignmentX(LEFT_ALIGNMENT);
        listDescScroll.setAlignmentX(LEFT_ALIGNMENT);

        // Create left side panel
        JPanel leftPanel = Utils.createYPanel();
        leftPanel.add(listLabel);
        leftPanel.add(listScroll);
        leftPanel.add(Utils.createYGap());
        leftPanel.add(listDescLabel);
        leftPanel.add(listDescScroll);
        leftPanel.setBorder(new CompoundBorder(new EtchedBorder(),
                                               new EmptyBorder(2, 2, 2, 2)));

        // Create a panel for action buttons
        JPanel buttonPanel = Utils.createYPanel();
        _restoreButton = new JButton("Restore");
        _restoreButton.setFont(Env.FONT_BOLD);
        // A maximum width of Short.MAX_VALUE with the preferred height lets the Y-axis box widen
        // each button to the column width while keeping its natural height, so the three buttons
        // line up at equal width.
        _restoreButton.setMaximumSize(
            new Dimension(Short.MAX_VALUE,
                          _restoreButton.getPreferredSize().height));
        _restoreButton.addActionListener(this);

        _saveButton = new JButton("Save");
        _saveButton.setFont(Env.FONT_BOLD);
        _saveButton.setMaximumSize(
            new Dimension(Short.MAX_VALUE,
                          _saveButton.getPreferredSize().height));
        _saveButton.addActionListener(this);

        _deleteButton = new JButton("Delete");
        _deleteButton.setFont(Env.FONT_BOLD);
        _deleteButton.setMaximumSize(
            new Dimension(Short.MAX_VALUE,
                          _deleteButton.getPreferredSize().height));
        _deleteButton.addActionListener(this);

        buttonPanel.add(_restoreButton);
        buttonPanel.add(Utils.createYGap());
        buttonPanel.add(_saveButton);
        buttonPanel.add(Utils.createYGap());
        buttonPanel.add(_deleteButton);

        // Combine left side panel and button panel
        JPanel contentPanel = Utils.createXPanel();

        // TOP_ALIGNMENT on both children of the X-axis box lines up their top edges when the two
        // columns differ in height.
        leftPanel.setAlignmentY(TOP_ALIGNMENT);
        buttonPanel.setAlignmentY(TOP_ALIGNMENT);

        // The left column is pinned to PreferencesDialog.CONTENT_SIZE, so this page's width
        // follows that shared constant.
        leftPanel.setMinimumSize(PreferencesDialog.CONTENT_SIZE);
        leftPanel.setMaximumSize(PreferencesDialog.CONTENT_SIZE);
        leftPanel.setPreferredSize(PreferencesDialog.CONTENT_SIZE);

        contentPanel.add(leftPanel);
        contentPanel.add(Utils.createXGap());
        contentPanel.add(buttonPanel);
        contentPanel.setBorder(new CompoundBorder(new EtchedBorder(),
                                                  new EmptyBorder(2, 2, 2, 2)));

        // Now we put everything together
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Glue above and below takes up any spare height, keeping the content vertically centred
        // in this panel.
        this.add(Box.createVerticalGlue());
        this.add(contentPanel);
        this.add(Box.createVerticalGlue());

        this.setBorder(new EmptyBorder(2, 2, 2, 2));
    }


    //
    // Private methods
    //
    private JPanel savePanel()
    {
        // Create configuration name
        JComponent nameLabel = new JLabel("Confiuration name:");
        nameLabel.setFont(Env.FONT_BOLD);
        // Each call creates new components and stores them in the instance fields, replacing those
        // from any earlier prompt; the caller reads them once the confirm dialog returns.
        _nameText = new JTextField("");
        _nameText.setFont(Env.FONT_PLAIN);

        // Create configuration description
        JComponent descLabel = new JLabel("Configuration description:");
        descLabel.setFont(Env.FONT_BOLD);
        _descText = new JTextArea(3, 4);
        _descText.setFont(Env.FONT_PLAIN);
        _descText.setLineWrap(true);
        _descText.setWrapStyleWord(true);
        _descText.setEditable(true);

        // Create scroll panel for configuration description
        JComponent descScroll = new
            JScrollPane(_descText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Set alignment
        nameLabel.setAlignmentX(LEFT_ALIGNMENT);
        _nameText.setAlignmentX(LEFT_ALIGNMENT);
        descLabel.setAlignmentX(LEFT_ALIGNMENT);
        descScroll.setAlignmentX(LEFT_ALIGNMENT);

        // Create configuration info panel
        JPanel panel = Utils.createYPanel();
        panel.add(nameLabel);
        panel.add(_nameText);
        panel.add(descLabel);
        panel.add(descScroll);
        panel.setBorder(new CompoundBorder(new EtchedBorder(),
                                           new EmptyBorder(2, 2, 2, 2)));
        // The panel is only the message body of the confirm dialog in actionPerformed; its OK and
        // Cancel buttons come from JOptionPane.
        return panel;
    }



    // Cached class lookups for getAncestorOfClass
    static Class preferencesDialogClass;
    /**
     * Both class references start null and are filled on first use inside actionPerformed through
     * loadClass; being static, one lookup serves every instance.
     */
    static Class jDialogClass;

    /**
     * The enclosing PreferencesDialog is looked up before branching because the Save and Restore
     * branches close it when done; dlg is null when this panel sits outside such a dialog, and
     * then nothing is closed.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Get ancestor PreferencesDialog, we will later need it to close itself.
        PreferencesDialog dlg = (PreferencesDialog)
            SwingUtilities.getAncestorOfClass(preferencesDialogClass == null ?
                                              (preferencesDialogClass = loadClass("unnamed.PreferencesDialog")) :
                                              preferencesDialogClass, this);

        // If the save prompt is cancelled, this branch is skipped and the method ends with nothing
        // changed.
        if (e.getSource() == _saveButton)
        {
            // Get configuration info from the user
            if (JOptionPane.showConfirmDialog(Env._parentFrame, savePanel(),
                                              "Save Current Configuration",
                                              JOptionPane.OK_CANCEL_OPTION)
                == JOptionPane.OK_OPTION)
            {
                // Get configuration info
                String name = _nameText.getText();

                // Validate configuration name
                if (name.length() == 0)
                {
                    // Only an empty name is rejected; a name made of spaces has a length above
                    // zero and is saved as typed.
                    JOptionPane.showMessageDialog(Env._parentFrame,
                                                  "No configuration name specified!",
                                                  "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Check to see if we need to replace existing configuration
                // Note: the check is case-insensitive
                for (int i = 0; i < _configList.getModel().getSize(); i++)
                {
                    // The loop does not stop at the first match, so each entry equal to the name
                    // ignoring case gets its own replace prompt and delete; for example, entries
                    // "Lab" and "LAB" with name "lab" prompt twice. deleteConfig receives the name
                    // as typed, not the entry's own spelling.
                    if (name.equalsIgnoreCase(_configList.getModel().getElementAt(i).toString()))
                    {
                        if (JOptionPane.showConfirmDialog(Env._parentFrame,
                                                          "Replace existing \"" + name + "\"" +
                                                          " configuration?\n" +
                                                          "(Config name is case-insensitive)",
                                                          "Configuration",
                                                          JOptionPane.OK_CANCEL_OPTION)
                            != JOptionPane.OK_OPTION)
                        {
                            // Declining a replace abandons the save. Any deletes already made for
                            // earlier matches in this loop stay done.
                            return;
                        }

                        // Delete existing configuration
                        _configMgr.deleteConfig(name);
                    }
                }

                // The frame's current cursor is kept so it can be put back after saveConfig
                // returns.
                Cursor oldCursor = Env._frame.getCursor();

                // getAncestorOfClass walks up from this panel to the nearest JDialog, so the wait
                // cursor shows over the dialog as well as over the main frame.
                Utils.setCursor(
                    SwingUtilities.getAncestorOfClass(jDialogClass == null ?
                                      (jDialogClass = loadClass("javax.swing.JDialog")) :
                                      jDialogClass, this),
                                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Stores the current state under the typed name, with the description text from
                // the prompt.
                _configMgr.saveConfig(name, _descText.getText());
                Utils.setCursor(Env._frame, oldCursor);

                // Close the preferences dialog
                if (dlg != null)
                {
                    // Dispatching WINDOW_CLOSING runs the dialog's own close handling, just as if
                    // the user had closed the window.
                    dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
                }
                return;
            }
        }
        else if (e.getSource() == _restoreButton)
        {
            // Get selected config before using it.
            if (_configList.getSelectedValue() != null)
            {
                // Restore system config for this selected config
                Cursor oldCursor = Env._frame.getCursor();

                // Restore uses the selected entry's toString() as the configuration name, the same
                // key valueChanged passes to getConfigDesc.
                Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try
                {
                    String configName = _configList.getSelectedValue().toString();
                    _configMgr.openConfig(configName);
                }
                catch (Exception ex)
                {
                    // Any exception from openConfig is reported to the user and then execution
                    // continues, so the cursor is restored and the dialog still closes after a
                    // failed restore.
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(
                        Env._parentFrame,
                        "Unable to restore configuration! " + ex.getMessage(),
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                }
                Utils.setCursor(Env._frame, oldCursor);

                // Close the preferences dialog
                if (dlg != null)
                {
                    dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
                }
            }
            else
            {
                // Show an error message
                JOptionPane.showMessageDialog(Env._parentFrame,
                                              "No selected configuration!",
                                              "Error",
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
        else if (e.getSource() == _deleteButton)
        {
            // Get selected config
            if (_configList.getSelectedValue() != null)
            {
                // Delete the selected configuration
                String configName = _configList.getSelectedValue().toString();
                // Delete acts at once without confirmation, then reloads the list from the manager
                // so it matches what is stored; the reload drops the selection, so the description
                // is emptied to match.
                _configMgr.deleteConfig(configName);

                _configList.setListData(_configMgr.listConfig());
                _listDescText.setText("");
            }
            else
            {
                JOptionPane.showMessageDialog(Env._parentFrame,
                                              "No selected configuration!",
                                              "Error",
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Keeps the description area in step with the list, showing the text stored for the newly
     * selected name.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        if (_configList.getValueIsAdjusting())
        {
            // Wait until the selection settles
            return;
        }

        // A cleared selection, such as the one left by setListData in the delete branch, leaves
        // the description as it was; the delete branch empties it itself.
        if (_configList.getSelectedValue() == null)
        {
            return;
        }

        String configName = _configList.getSelectedValue().toString();

        // Now we use the configName as the configuration key to get its
        // description.
        _listDescText.setText(_configMgr.getConfigDesc(configName));
    }


    // Load a class by name, failing with NoClassDefFoundError if it is missing
    static Class loadClass(String strClass)
    {
        // Turning the checked exception into an unchecked error lets loadClass be called inside
        // the conditional expressions of actionPerformed without a try block; the error keeps the
        // original message.
        try{ return Class.forName(strClass);}
        catch (ClassNotFoundException cnfe){ throw new NoClassDefFoundError(cnfe.getMessage()); }
    }

}
