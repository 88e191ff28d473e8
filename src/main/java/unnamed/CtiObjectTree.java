/*
 * Shows the monitorable CTI objects as a single-selection tree. It has a hidden root, one cluster
 * node named after the cluster device, and under that node the application, device and line
 * objects, in that order. The model constructor also stores each of these three objects in the
 * static _monitorObjectTable under its _name. Every tree instance shares that table, so a later
 * tree replaces the earlier entries that have the same names.
 */
package unnamed;

import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class CtiObjectTree extends JTree {

    static Hashtable _monitorObjectTable = new Hashtable();

    public CtiObjectTree() {

        super();

        setModel(new CtiObjectTreeModel(this));
        setRootVisible(false);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "Angled");
        setRowHeight(18);
        setFont(Env.FONT_PLAIN);
        // With the root hidden, row 0 is the cluster node, so this expands it to show its three
        // children.
        expandRow(0);

    }

    static class CtiObjectTreeModel extends DefaultTreeModel {

        private final CtiObjectTree owner;

        CtiObjectTreeModel(CtiObjectTree tree) {
            super( new DefaultMutableTreeNode());
            owner = tree;

            MonitorObject monitorObject;
            DefaultMutableTreeNode clusterNode;
            DefaultMutableTreeNode ctiNode;
            String clusterName = null;

            ctiNode = (DefaultMutableTreeNode)getRoot();

            clusterName = DeviceDomTree.getClusterDeviceObject()._name;
            clusterNode = new DefaultMutableTreeNode(new ClusterCtiObject(clusterName));
            insertNodeInto(clusterNode, ctiNode, 0);

            monitorObject = new CtiAppObject();
            CtiObjectTree._monitorObjectTable.put(monitorObject._name, monitorObject);
            insertNodeInto(new DefaultMutableTreeNode(monitorObject), clusterNode, 0);

            monitorObject = new CtiDeviceObject();
            CtiObjectTree._monitorObjectTable.put(monitorObject._name, monitorObject);
            insertNodeInto(new DefaultMutableTreeNode(monitorObject), clusterNode, 1);

            monitorObject = new CtiLineObject();
            CtiObjectTree._monitorObjectTable.put(monitorObject._name, monitorObject);
            insertNodeInto(new DefaultMutableTreeNode(monitorObject), clusterNode, 2);
        }

    }

}
