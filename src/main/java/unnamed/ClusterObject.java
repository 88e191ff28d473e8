/*
 * Represents the cluster node in the tree and supplies its right-click menu. Each popupMenu call
 * builds a new menu with three items split by separators: one opens the admin page on the host
 * from UrlFactory.getHost, one opens a CmInfoDialog, and one refreshes the cluster's subtree
 * through the static _updateHandler using _clusterNode, which ClusterDomTree assigns when it
 * creates the node.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class ClusterObject extends MonitorObject{
    /**
     * Shared by all cluster objects; it must be assigned before Refresh is chosen, since the
     * action calls it directly.
     */
    static NodeUpdateHandler _updateHandler;
    
    public ClusterObject(String name) {
        super(name);
    }

    public JPopupMenu popupMenu() {
        JPopupMenu popup = new JPopupMenu();
        
        // CCMadmin | Properties | Refresh
        JMenuItem ccmMenu = Utils.constructMenuItem("CCMadmin", Env.FONT_PLAIN,
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    UrlFactory.openURL(UrlFactory.getHost(), "/CCMAdmin/Main.asp");                    
                }
            });
        JMenuItem propertiesPopup = Utils.constructMenuItem("Properties", Env.FONT_PLAIN,
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CmInfoDialog d = new CmInfoDialog();
                    // The dialog is hidden and disposed when its window closes, so each click
                    // creates and releases its own dialog.
                    d.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                            JDialog dialog = (JDialog)e.getSource();
                            dialog.setVisible(false); // close the dialog
                            dialog.dispose();
                        }
                    });
                    d.setLocationRelativeTo(Env._parentFrame);
                    d.setVisible(true);
                }
            });
        JMenuItem refreshPopup = Utils.constructMenuItem("Refresh", Env.FONT_PLAIN,
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The frame's current cursor is saved so it can be put back after the update.
                    Cursor cursor = Env._frame.getCursor();
                    Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));    
                    _updateHandler.updateTreeNode(_clusterNode);
                    Utils.setCursor(Env._frame, cursor);
                }
            });
        
        // Add the menu items.
        popup.add(ccmMenu);
        popup.addSeparator();
        popup.add(propertiesPopup);        
        popup.addSeparator();
        popup.add(refreshPopup);
        return popup;
    }    
     
    DefaultMutableTreeNode _clusterNode;    
}
