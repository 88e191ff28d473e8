package unnamed;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Node;

/*
 * This class is one tab in the monitoring tabbed pane
 */
public abstract class MonitorPanel extends JPanel implements PersistentObject {
    /**
     * Never assigned here. Subclasses must set it before the polling or terminate methods are
     * called, or these throw NullPointerException.
     */
    PollingThread _queryThread;
    String _status = "";
    boolean _hasError = false;
    /**
     * Cached lazily on the first showStatus call.
     */
    static Class monitorTabPaneClass;

    MonitorPanel() {

    }

    // polling interval methods
    public void setPollingInterval(int intervalInSeconds) {
        _queryThread.setPollingInterval(intervalInSeconds);
    }

    public int getPollingInterval() {
        return _queryThread.getPollingInterval();
    }

    public void terminate() {
        _queryThread.terminate();
    }

    // status methods
    public void setStatus(String status) {
        _status = status;
        _hasError = false;
        showStatus();
    }

    public void setError(String status) {
        _status = status;
        _hasError = true;
        showStatus();
    }

    public void clearStatus() {
        _hasError = false;
        _status = "";
        showStatus();
    }

    public void showStatus() {
        // show status in the status bar. If there is no MonitorTabPane ancestor,
        // the panel is not placed yet, so an error is shown in a dialog
        MonitorTabPane tabPane = (MonitorTabPane) SwingUtilities.getAncestorOfClass(
                monitorTabPaneClass == null ? (monitorTabPaneClass = classForName("unnamed.MonitorTabPane")) : monitorTabPaneClass,
                this);
        // The status bar changes only when this panel is the selected tab of a visible pane.
        // Otherwise the text is kept and shown later through MonitorTabPane.showStatus. Without a
        // pane, plain status is stored but not shown.
        if (tabPane != null) {
            if (tabPane.isVisible() && tabPane.getSelectedComponent() == this) {
                if (Env._statusBar != null) {
                    if (_hasError) {
                        Env._statusBar.showError(_status);
                    }
                    else {
                        Env._statusBar.showStatus(_status);
                    }
                }
            }
        }
        else if (_hasError) {
            // popup a dialog for the error message
            JOptionPane.showMessageDialog(Env._parentFrame, _status, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    // polling interval limits
    public int getMinPollingRate() {
        return 1;
    }

    public int getMaxPollingRate() {
        // 24 * 3600 = 86400 seconds, one day. The polling dialog shows it as 86400/3600 = 24
        // hours.
        return 24 * 3600;
    }

    public boolean isPollingDisabled() {
        return false;
    }

    public abstract Object deserialize(Node n, String version) throws Exception;

    public abstract String serialize();

    static Class classForName(String name) {
        Class cls = null;

        try {
            cls = Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so callers need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return cls;
    }
}
