/*
 * Abstract tabbed pane whose tabs are user-named categories, each holding a MonitorPanel supplied
 * by a subclass through createMonitorPanel. Pressing the popup trigger on the selected tab builds
 * a menu to add, remove or rename categories and to set the selected panel's polling interval.
 * Switching tabs forwards to the selected panel's showStatus. serialize writes one MonitorPanel
 * element per tab carrying its title, and deserialize stops and discards the current panels before
 * rebuilding tabs from PersistentObject children. Every tab component is cast to MonitorPanel.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MonitorTabPane extends JTabbedPane implements ChangeListener, PersistentObject {
    /**
     * Tabs sit at the bottom, and the pane listens to its own selection changes so that switching
     * categories updates the status bar.
     */
    public MonitorTabPane(String name) {
        super(JTabbedPane.BOTTOM);
        addChangeListener(this);
        addMouseListener(new TabMouseListener(this));
        setFont(Env.FONT_BOLD);
    }

    /**
     * Each panel's polling is stopped before removeAll, because the loop needs getTabCount and it
     * drops to 0 once the tabs are removed.
     */
    public void terminate() {
        for (int i = 0; i < getTabCount(); ++i) {
            ((MonitorPanel)getComponentAt(i)).terminate();
        }
        removeAll();
    }

    static class TabMouseListener extends MouseAdapter {
        private final MonitorTabPane tabPane;

        TabMouseListener(MonitorTabPane tabPane) {
            this.tabPane = tabPane;
        }

        /**
         * Press events are routed to the release handler because, depending on the platform, the
         * popup trigger is reported on either press or release.
         */
        public void mousePressed(MouseEvent e) {
            mouseReleased(e);
        }

        public void mouseReleased(MouseEvent e) {
            // The menu appears only when the click falls inside the bounds of the currently
            // selected tab.
            if(e.isPopupTrigger() && tabPane.getBoundsAt(tabPane.getSelectedIndex()).contains(e.getPoint())) {
                JPopupMenu menu = tabPane.popupMenu(e);
                // The menu's own height is subtracted so that it opens upward from the bottom
                // tabs; for example, a click at y=20 with an 80-pixel menu shows it at y=-60.
                menu.show(tabPane, e.getPoint().x, e.getPoint().y-menu.getPreferredSize().height);
            }
        }
    }

    /**
     * A new menu is built on every call, so the enabled states set at the end always reflect the
     * current tab count and the selected panel.
     */
    public JPopupMenu popupMenu(final MouseEvent e) {
        // Popup the menu
        JPopupMenu menu = new JPopupMenu();
        JMenuItem catCreate = Utils.constructMenuItem("New Category", Env.FONT_PLAIN, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                MonitorPanel panel = (MonitorPanel)getSelectedComponent();
                String tabName = JOptionPane.showInputDialog(Env._parentFrame, "Enter tab name:");
                // A cancelled dialog (null) or an empty name adds nothing; otherwise the subclass
                // creates the panel, which becomes the selected tab after backgrounds are
                // reapplied.
                if(tabName != null && tabName.length() != 0) {
                    panel = createMonitorPanel();
                    addTab(tabName, panel);
                    Utils.setTabPaneBackground(MonitorTabPane.this);
                    setSelectedComponent(panel);
                }
            }
        });

        JMenuItem catRemove = Utils.constructMenuItem("Remove Category", Env.FONT_PLAIN, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                MonitorPanel panel = (MonitorPanel)getSelectedComponent();
                // Polling is stopped before the panel is removed, so the removed tab leaves no
                // running thread behind.
                panel.terminate();
                remove(panel);
            }
        });

        JMenuItem catRename = Utils.constructMenuItem("Rename Category", Env.FONT_PLAIN, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                String tabName = JOptionPane.showInputDialog(Env._parentFrame, "Enter tab name:");
                // Renaming applies the same null-or-empty check and changes only the selected
                // tab's title.
                if(tabName != null && tabName.length() != 0) {
                    setTitleAt(getSelectedIndex(), tabName);
                }
            }
        });

        JMenuItem pollRate = Utils.constructMenuItem("Sample Rate", Env.FONT_PLAIN, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                final MonitorPanel panel = (MonitorPanel)getSelectedComponent();
                JComponent label = new JLabel("Polling Interval:");
                label.setFont(Env.FONT_BOLD);
                label.setAlignmentX(Component.LEFT_ALIGNMENT);
                // The input starts at the panel's current interval, and the same pane is reused
                // across retries so that the user's entry stays in place.
                final IntervalPane intervalPane = new IntervalPane();
                intervalPane.setInterval(panel.getPollingInterval());
                intervalPane.setAlignmentX(Component.LEFT_ALIGNMENT);
                JPanel pane = Utils.createYPanel();
                pane.add(label);
                pane.add(Utils.createYGap());
                pane.add(intervalPane);
                pane.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(4, 4, 4, 4)));
                // The loop repeats until a valid value is accepted or Cancel is chosen.
                while(true) {
                    if(JOptionPane.showConfirmDialog(Env._parentFrame, pane, "Polling Rate", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                        Integer interval = intervalPane.getInterval();
                        int minRate = panel.getMinPollingRate();
                        int maxRate = panel.getMaxPollingRate();
                        // A null interval means the entry could not be read as a number, and the
                        // dialog is shown again.
                        if(interval == null) {
                            JOptionPane.showMessageDialog(Env._parentFrame, "Invalid interval value!", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        else if(interval.intValue() < minRate || interval.intValue() > maxRate) {
                            // The message converts the maximum to hours; with the base limits of 1
                            // and 86400 seconds it reads "between 1 second(s) and 24 hours".
                            JOptionPane.showMessageDialog(Env._parentFrame,
                                    "The polling rate should be between " +
                                    minRate + " second(s)" +
                                    " and " +
                                    maxRate/3600 + " hours", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                        else {
                            // The panel's interval is set only when the value actually changed.
                            if(interval.intValue() != panel.getPollingInterval()) {
                                panel.setPollingInterval(interval.intValue());
                            }
                            break;
                        }
                    }
                    else {
                        // Cancel selected
                        break;
                    }
                }
            }
        });

        menu.add(catCreate);
        menu.add(catRemove);
        menu.add(catRename);
        menu.addSeparator();
        menu.add(pollRate);
        // if it the last tab, then disable Remove Category menu
        catRemove.setEnabled(getTabCount() > 1);
        // Panels that report polling as disabled grey out the rate item.
        pollRate.setEnabled(!((MonitorPanel)getSelectedComponent()).isPollingDisabled());
        return menu;
    }

    // implement PersistentObject interface
    public String serialize() {
        // create root node
        String result = "<" + getClass().getName() + ">";
        MonitorPanel panel;

        // For each tab, writes a MonitorPanel element whose Name attribute is the XML-encoded
        // title, with the panel's own serialized form inside; the root tag is the runtime subclass
        // name.
        for(int i = 0; i < getTabCount(); ++i) {
            panel = (MonitorPanel)getComponentAt(i);
            result += "<MonitorPanel Name=\"" + XMLTagParser.XMLencode(getTitleAt(i)) + "\">";
            result += panel.serialize();
            result += "</MonitorPanel>";
        }
        result += "</" + getClass().getName() + ">";
        return result;
    }

    /**
     * Requires every element child to have a Name attribute, and returns null rather than the
     * pane.
     */
    public Object deserialize(Node node, String version) throws Exception {
        // remove current tab panes
        for(int i = 0; i < getTabCount(); ++i) {
            MonitorPanel panel = (MonitorPanel)getComponentAt(i);
            panel.terminate();
        }
        // Existing panels are terminated before removal, so their polling threads stop before they
        // are replaced.
        removeAll();

        NodeList panelNodes = node.getChildNodes();
        Node panelNode, objectNode;
        NodeList objectNodes;
        MonitorPanel panel;
        String tabName;

        for(int i = 0; i < panelNodes.getLength(); ++i) {
            panelNode = panelNodes.item(i);
            if(panelNode.getNodeType() == Node.ELEMENT_NODE) {
                tabName = panelNode.getAttributes().getNamedItem("Name").getNodeValue();
                objectNodes = panelNode.getChildNodes();
                for(int j = 0; j < objectNodes.getLength(); ++j) {
                    objectNode = objectNodes.item(j);
                    // Every PersistentObject element under a panel node becomes its own tab, so
                    // two such children create two tabs with the same name.
                    if(objectNode.getNodeName().equals("PersistentObject") &&
                            objectNode.getNodeType() == Node.ELEMENT_NODE) {
                        panel = (MonitorPanel)ConfigManager.createObjectFromNode(objectNode, version);
                        addTab(tabName, panel);
                    }
                }
            }
        }

        // reset tab backgrounds
        for(int i = 0; i < getTabCount(); ++i) {
            // All restored tabs are reset to a light gray background.
            setBackgroundAt(i, Color.lightGray);
        }
        return null;
    }

    public void showStatus() {
        // show selected monitor panel's status
        MonitorPanel panel = (MonitorPanel)getSelectedComponent();
        // Handles an empty pane, where getSelectedComponent returns null.
        if(panel != null) {
            panel.showStatus();
        }
    }

    // abstract method to create monitor panel
    abstract MonitorPanel createMonitorPanel();

    // event handler
    public void stateChanged(ChangeEvent e) {
        // show tab status
        showStatus();
    }
}
