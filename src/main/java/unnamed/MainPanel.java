/*
 * Builds the main view: a left tabbed pane of three object trees (cluster performance, devices,
 * CTI) and a right card panel of three matching monitor tab panes, split by a movable divider over
 * a status bar. Choosing a left tab flips the right card through the shared _tabNames array, and
 * then refreshes that pane's status. The panel registers itself as ClusterObject's update handler
 * so that updateTreeNode can swap in a freshly built performance tree. Once the constructor has
 * returned, a configuration dialog is shown, and closing it starts the heartbeat monitor and then
 * the directory monitor.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class MainPanel extends JPanel implements ChangeListener, NodeUpdateHandler {
    PerfmonTabPane _perfmonTabPane;
    DeviceMonitorTabPane _deviceTabPane;
    CtiObjectMonitorTabPane _ctiTabPane;

    JPanel _monitorPanel;
    JTabbedPane _objectTabPane;
    TreeNodeMouseListener _treeNodeMouseListener;
    /**
     * Each name is both a left tab title and a card key, and index i of _objectTabPane must match
     * card i of _monitorPanel because stateChanged looks up both by the same selected index.
     */
    String[] _tabNames = {"Performance", "Devices", "CTI Apps"};

    ClusterDomTree _perfmonDomTree;

    public MainPanel() {
        // init the perfmon tab pane
        _perfmonTabPane = new PerfmonTabPane("Perfmon-1");

        // construct the DOM tree
        _perfmonDomTree = new ClusterDomTree();

        // create tree node mouse listener for all trees in this panel
        _treeNodeMouseListener = new TreeNodeMouseListener();
        // One listener instance serves all three trees; only the performance tree also receives
        // mouse-motion events.
        _perfmonDomTree.addMouseListener(_treeNodeMouseListener);
        _perfmonDomTree.addMouseMotionListener(_treeNodeMouseListener);
        // set the tree update handler
        ClusterObject._updateHandler = this;

        // init the device tab pane
        _deviceTabPane = new DeviceMonitorTabPane("Device-1");

        // construct the Device tree
        DeviceDomTree deviceTree = new DeviceDomTree();
        deviceTree.addMouseListener(_treeNodeMouseListener);

        // init the CTI tab pane
        _ctiTabPane = new CtiObjectMonitorTabPane("CTI-1");

        // construct the CTI tree
        CtiObjectTree ctiTree = new CtiObjectTree();
        ctiTree.addMouseListener(_treeNodeMouseListener);

        // create the object tab pane
        _objectTabPane = new JTabbedPane(JTabbedPane.BOTTOM);
        _objectTabPane.setFont(Env.FONT_BOLD);
        _objectTabPane.addTab(_tabNames[0], padScrollPane(new JScrollPane(_perfmonDomTree)));
        _objectTabPane.addTab(_tabNames[1], padScrollPane(new JScrollPane(deviceTree)));
        _objectTabPane.addTab(_tabNames[2], padScrollPane(new JScrollPane(ctiTree)));
        // The preferred size comes from the frame size; for example, a 1000x750 frame gives
        // 1000*3/10 = 300 wide and 750*2/3 = 500 high.
        _objectTabPane.setPreferredSize(new Dimension(AstApplet.FRAMESIZE.width * 3 / 10, AstApplet.FRAMESIZE.height * 2 / 3));
        // This lets the split divider shrink the tree side down to 100 pixels.
        _objectTabPane.setMinimumSize(new Dimension(100, 100));
        Utils.setTabPaneBackground(_objectTabPane);
        // The listener is attached only after the tabs exist, because adding the first tab fires a
        // selection change and stateChanged would then use _monitorPanel while it is still null.
        _objectTabPane.addChangeListener(this);

        // monitoring objects tab pane
        JPanel objectPanel = Utils.createYPanel();
        objectPanel.add(_objectTabPane);
        objectPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Monitoring Objects:"),
                BorderFactory.createEmptyBorder(0, 0, 0, 0)
                ));
        objectPanel.setFont(Env.FONT_BOLD);

        // create the monitor card panel
        _monitorPanel = new JPanel();
        _monitorPanel.setLayout(new CardLayout());
        // Cards are added in the same order as the tabs, so getComponent(index) in stateChanged
        // returns the pane matching the selected tab.
        _monitorPanel.add(_tabNames[0], _perfmonTabPane);
        _monitorPanel.add(_tabNames[1], _deviceTabPane);
        _monitorPanel.add(_tabNames[2], _ctiTabPane);

        // create the split pane
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, objectPanel, _monitorPanel);
        splitPane.setDividerSize(2);

        // create the status bar
        StatusBar statusBar = new StatusBar();

        // layout the panels
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(splitPane);
        add(statusBar);

        // show configuration selection dialog when panel is loaded
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                CfgSelectionDialog dlg = new CfgSelectionDialog();
                dlg.addWindowListener(new WindowAdapter() {
                    // The monitors start only from this close handler, and the heartbeat monitor
                    // starts before the directory monitor.
                    public void windowClosing(WindowEvent e) {
                        JDialog srcdlg = (JDialog) e.getSource();
                        srcdlg.setVisible(false);
                        srcdlg.dispose();
                        // start the heartbeat monitor, then the directory monitor
                        CmHeartbeatMonitor.theObject().startMonitoring();
                        DirectoryMonitor.theObject().startMonitoring();
                    }
                });
                // The dialog is centred on the shared parent frame.
                dlg.setLocationRelativeTo(Env._parentFrame);
                dlg.setVisible(true);
            }
        });
    }

    // implement ChangeListener interface
    public void stateChanged(ChangeEvent e) {
        JTabbedPane srcPane = (JTabbedPane) e.getSource();
        CardLayout layout = (CardLayout) (_monitorPanel.getLayout());
        // The selected index picks the card name; for example, index 1 shows the "Devices" card.
        layout.show(_monitorPanel, _tabNames[srcPane.getSelectedIndex()]);
        // Every card is cast to MonitorTabPane, so any card added here must be one.
        MonitorTabPane tabPane = (MonitorTabPane) (_monitorPanel.getComponent(srcPane.getSelectedIndex()));
        // Refreshing the status puts the newly visible pane's own status or error into the status
        // bar.
        tabPane.showStatus();
    }

    // terminate monitoring
    public void terminate() {
        // stop the heartbeat monitor 1st
        CmHeartbeatMonitor.theObject().stop();
        // The heartbeat monitor is stopped before the performance and device panes stop their
        // panels' polling threads.
        _perfmonTabPane.terminate();
        _deviceTabPane.terminate();
    }

    /**
     * Puts a vertical gap above and below the scroll pane inside a Y-axis panel, so each tree tab
     * has breathing room.
     */
    private JPanel padScrollPane(JScrollPane scrollPane) {
        JPanel panel = Utils.createYPanel();
        panel.add(Utils.createYGap());
        panel.add(scrollPane);
        panel.add(Utils.createYGap());
        return panel;
    }

    // implement NodeUpdateHandler
    public void updateTreeNode(DefaultMutableTreeNode newNode) {
        // create a new DOM tree
        _objectTabPane.removeTabAt(0);
        _perfmonDomTree = new ClusterDomTree();
        _perfmonDomTree.addMouseListener(_treeNodeMouseListener);
        _perfmonDomTree.addMouseMotionListener(_treeNodeMouseListener);
        _objectTabPane.insertTab(_tabNames[0], null, padScrollPane(new JScrollPane(_perfmonDomTree)), null, 0);
        // Removing tab 0 can move the selection to another tab, so reselecting index 0 brings the
        // Performance tab and its card back to the front.
        _objectTabPane.setSelectedIndex(0);
    }

    /**
     * Returns whichever tree the constructor or the latest updateTreeNode call built, so a
     * reference held earlier may be stale.
     */
    public ClusterDomTree getPerfmonDomTree() {
        return _perfmonDomTree;
    }
}
