/*
 * Builds a horizontal status strip with a read-only message field on the left and a row of icon
 * buttons on the right for preferences, call-manager info, resource usage, about and help. An
 * alarm button joins the row only while an alarm is raised. The constructor publishes the instance
 * in Env._statusBar. A single actionPerformed serves every button by comparing the event source.
 * The info and resource dialogs are held in fields and reused until closed, while the preferences
 * and about dialogs are built anew on each click.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class StatusBar extends JPanel implements ActionListener {

    /**
     * Relative help path, joined with UrlFactory.getHost() when the help button is clicked.
     */
    private static String HELP_URI = "/help/ctx/ccm_ast.html";
    /**
     * Fixed pixel height returned by all three size methods.
     */
    private final int HEIGHT = 25; // height of the status bar JPanel 
    JPanel _btnPanel;
    JButton _cmInfoButton;
    JButton _preferencesButton;
    JButton _aboutButton;
    JButton _resourceButton;
    JButton _helpButton;
    JButton _alarmButton;
    JTextField _text;
    /**
     * Null until the first click and reset to null when the window closes, so the next click
     * builds a fresh dialog.
     */
    ResourceUsageDialog _resourceUsageDlg;
    CmInfoDialog _cmInfoDlg;
    /**
     * Starts false to match the constructor, which leaves the alarm button out of the panel;
     * setAlarmEnabled compares against this flag.
     */
    boolean _isAlarmEnabled = false;

    public StatusBar() {
        super();

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(LEFT_ALIGNMENT);
        setAlignmentY(TOP_ALIGNMENT);

        _text = new JTextField();
        _text.setFont(Env.FONT_PLAIN);
        _text.setEditable(false);
        // Uses the look-and-feel "control" color so the read-only field blends with the panel.
        _text.setBackground(UIManager.getColor("control"));

        // The first icon shows on rollover or selection, and the second icon shows at rest.
        _preferencesButton = statusButton("user_preferences.gif", "user_preferences-grey.gif", "Preferences", this);
        _preferencesButton.setAlignmentY(JButton.CENTER_ALIGNMENT);

        _cmInfoButton = statusButton("16x16-CallManager_blue.gif", "16x16-CallManager_blue_dim.gif", "CallMgr Info.", this);
        _cmInfoButton.setAlignmentY(JButton.CENTER_ALIGNMENT);

        _resourceButton = statusButton("cpuUsage.gif", "cpuUsage-grey.gif", "Resource Usage", this);
        _resourceButton.setAlignmentY(JButton.CENTER_ALIGNMENT);

        _aboutButton = statusButton("informational16.gif", "informational16-grey.gif", "About", this);
        _aboutButton.setAlignmentY(JButton.CENTER_ALIGNMENT);

        _helpButton = statusButton("help16.gif", "help16-grey.gif", "Help", this);
        _helpButton.setAlignmentY(JButton.CENTER_ALIGNMENT);

        // Both icons are the same, so hovering does not change the alarm button's look. It is
        // created here but only added to the panel by setAlarmEnabled(true).
        _alarmButton = statusButton("alarm.gif", "alarm.gif", "Alarm", this);
        _alarmButton.setAlignmentY(JButton.CENTER_ALIGNMENT);

        _btnPanel = Utils.createXPanel();
        _btnPanel.add(Utils.createXGap());
        _btnPanel.add(_preferencesButton);
        _btnPanel.add(_cmInfoButton);
        _btnPanel.add(_resourceButton);
        _btnPanel.add(_aboutButton);
        _btnPanel.add(_helpButton);
        _btnPanel.add(Utils.createXGap());

        add(_text);
        // Glue takes the spare width, pushing the button panel to the right edge.
        add(Box.createHorizontalGlue());
        add(_btnPanel);

        setBorder(new EtchedBorder());
        Env._statusBar = this;
    }

    public void actionPerformed(ActionEvent e) {
        // Saves the frame's current cursor so it can be restored once the handler is done.
        Cursor curs = Env._frame.getCursor();
        Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Preferences button.
        if (e.getSource() == _preferencesButton) {
            // A new dialog is created on every click, and its closing listener disposes it.
            PreferencesDialog dlg = new PreferencesDialog();
            dlg.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    JDialog dlg = (JDialog) evt.getSource();
                    dlg.setVisible(false);
                    dlg.dispose();
                }
            });
            dlg.setLocationRelativeTo(Env._parentFrame);
            dlg.setVisible(true);
        } // CallMgr button. 
        else if (e.getSource() == _cmInfoButton) {
            // If the dialog already exists, a click only calls setVisible(true) on the same
            // instance, so two copies never open.
            if (_cmInfoDlg == null) {
                _cmInfoDlg = new CmInfoDialog();
                _cmInfoDlg.addWindowListener(new WindowAdapter() {

                    public void windowClosing(WindowEvent evt) {
                        _cmInfoDlg.setVisible(false);
                        _cmInfoDlg.dispose();
                        // Clearing the field after dispose makes the next click take the creation
                        // branch.
                        _cmInfoDlg = null;
                    }
                });
                _cmInfoDlg.setLocationRelativeTo(Env._parentFrame);
            }
            _cmInfoDlg.setVisible(true);
        } // Resource Usage button.
        else if (e.getSource() == _resourceButton) {
            if (_resourceUsageDlg == null) {
                _resourceUsageDlg = new ResourceUsageDialog();
                _resourceUsageDlg.addWindowListener(new WindowAdapter() {

                    public void windowClosing(WindowEvent evt) {
                        _resourceUsageDlg.setVisible(false);
                        _resourceUsageDlg.dispose();
                        _resourceUsageDlg = null;
                    }
                });
                _resourceUsageDlg.setLocationRelativeTo(Env._parentFrame);
            }
            _resourceUsageDlg.setVisible(true);
        } // About button. 
        else if (e.getSource() == _aboutButton) {
            AboutDialog dlg = new AboutDialog();
            dlg.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    JDialog dlg = (JDialog) evt.getSource();
                    dlg.setVisible(false);
                    dlg.dispose();
                }
            });
            dlg.setLocationRelativeTo(Env._parentFrame);
            dlg.setVisible(true);
        } // Alarm button.
        else if (e.getSource() == _alarmButton) {
            // Removes the alarm button from the row, then clears pending notifications on both
            // monitors.
            setAlarmEnabled(false);
            CmHeartbeatMonitor.theObject().clearNotify();
            DirectoryMonitor.theObject().clearNotify();
        } // Help button.
        else if (e.getSource() == _helpButton) {
            // Display help in a browser window.
            UrlFactory.openURL(UrlFactory.getHost(), HELP_URI);
        }
        Utils.setCursor(Env._frame, curs);
        // The alarm button's cursor is also set to the saved frame cursor.
        Utils.setCursor(_alarmButton, curs);
    }

    /**
     * Helper method for creating status buttons.
     */
    private JButton statusButton(String iconName, String defaultIconName, String tip, ActionListener listener) {
        // Loads both images relative to this class and passes them to the ImageIcon overload.
        return statusButton(Utils.loadImage(getClass(), iconName), Utils.loadImage(getClass(), defaultIconName), tip, listener);
    }

    /**
     * Helper method for creating status buttons.
     */
    private JButton statusButton(ImageIcon icon, ImageIcon defIcon, String tip, ActionListener listener) {
        // The button starts with the resting icon. It is borderless and has zero margin, so the
        // icon fills the button.
        JButton b = new JButton(defIcon);
        b.setRolloverIcon(icon);
        b.setRolloverSelectedIcon(icon);
        b.setSelectedIcon(icon);
        b.setBorderPainted(false);
        b.setAlignmentX(JButton.LEFT_ALIGNMENT);
        b.setAlignmentY(JButton.TOP_ALIGNMENT);
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setRolloverEnabled(true);
        b.setToolTipText(tip);
        b.addActionListener(listener);
        return b;
    }

    /**
     * Returns early when the state is unchanged, so repeated calls skip the rebuild. Otherwise it
     * re-adds the buttons in the constructor's order, putting the alarm button just before the
     * trailing gap.
     */
    public synchronized void setAlarmEnabled(boolean enabled) {
        if (_isAlarmEnabled == enabled) {
            return;
        }
        _isAlarmEnabled = enabled;
        _btnPanel.removeAll();
        _btnPanel.add(Utils.createXGap());
        _btnPanel.add(_preferencesButton);
        _btnPanel.add(_cmInfoButton);
        _btnPanel.add(_resourceButton);
        _btnPanel.add(_aboutButton);
        _btnPanel.add(_helpButton);
        if (enabled) {
            _btnPanel.add(_alarmButton);
        }
        _btnPanel.add(Utils.createXGap());
        // Recomputes the layout so that adding or removing the button takes effect.
        validate();
    }

    public void showStatus(String msg) {
        _text.setText(msg);
        // Each show method sets its own color, so the field never keeps the previous color.
        _text.setForeground(Color.black);
    }

    public void showError(String msg) {
        _text.setText(msg);
        _text.setForeground(Color.red);
    }

    /**
     * Prints the stack trace, then shows the message, a space and the exception's toString in red.
     * For example, "Load failed" with an IOException "x" becomes "Load failed java.io.IOException:
     * x".
     */
    public void showException(String msg, Exception e) {
        e.printStackTrace();
        _text.setText(msg + " " + e.toString());
        _text.setForeground(Color.red);
    }

    public void clearStatus() {
        // Only the text is cleared, and the foreground color stays as it was.
        _text.setText("");
    }

    public Dimension getMaximumSize() {
        // Width follows the parent's current width, so the bar must be inside a container whenever
        // its size is queried.
        return new Dimension(getParent().getSize().width, HEIGHT);
    }

    public Dimension getPreferredSize() {
        return new Dimension(getParent().getSize().width, HEIGHT);
    }

    public Dimension getMinimumSize() {
        return new Dimension(getParent().getSize().width, HEIGHT);
    }
}
