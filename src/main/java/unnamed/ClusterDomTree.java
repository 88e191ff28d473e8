/*
 * Builds the cluster tree from a services query reply. ClusterDomNodeListener turns each Cluster
 * element into a ClusterObject node and each Service element into one HostObject node per distinct
 * host, collecting the hosts in a static vector and the cluster name in a static field. Host nodes
 * get a placeholder child, and ClusterTreeExpansionListener loads a host's real children when its
 * node is expanded. The static getters expose the last loaded hosts and cluster id.
 */
package unnamed;

import java.awt.Cursor;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implement the Cluster DOM Tree.
 */
public class ClusterDomTree extends DomTree {
    /**
     * Constructor.
     */
    ClusterDomTree() {
        // set up the host vector
        _hosts = new Vector();

        // The listener and a fresh host vector are in place before setDocument is handed the
        // services query URL; each new tree replaces the static host vector, dropping hosts from
        // an earlier tree.
        setDomNodeListener(new ClusterDomNodeListener());
        setDocument(UrlFactory.queryServicesURL(), true);
        addTreeExpansionListener(new ClusterTreeExpansionListener());
    }
    
    /**
     * Return the host vector
     */
    static Vector getHosts() {return _hosts;}
    
    /**
     * Name of the last Cluster element seen, or null if none has been loaded.
     */
    static String getClusterId() {return _clusterId;}
    
    /**
     * Linear, case-sensitive scan of the shared host vector by _name; returns false for an unknown
     * or null name.
     */
    static boolean isHostInCluster(String hostname) {
        Enumeration e = _hosts.elements();
        while (e.hasMoreElements()) {
            HostObject host = (HostObject)e.nextElement();                
            if (host._name.equals(hostname)) {
                return true;
            }
        }
        return false;
    }
    
    // ------------------------- inner class -----------------------------
    /**
     * Implement DomNodeListener interface to parse the document during loading.
     */
    class ClusterDomNodeListener implements DomNodeListener {
        public MutableTreeNode domNode2TreeNode(Node node) {

            NamedNodeMap attrs = node.getAttributes();
            Node cmGroupAttr = attrs.getNamedItem("CallManagerId");
            String name = node.getNodeName();
            // A Service element's Name is the host name and its parent's Name is the service name;
            // e.g. Service elements for hostA under services X and then Y yield one HostObject for
            // hostA with service X, then addService adds Y and null is returned, so no second node
            // is made.
            if (name.equals("Service")) {
                // hostname
                String hostname = attrs.getNamedItem("Name").getNodeValue();

                // serviceName
                Node parent = node.getParentNode();
                NamedNodeMap ah = parent.getAttributes();
                String serviceName = ah.getNamedItem("Name").getNodeValue();
                
                // See if this host already exists; if it does, then just add
                // the service and return without creating a new object
                Enumeration h = _hosts.elements();
                while (h.hasMoreElements()) {
                    HostObject thisHost = (HostObject)h.nextElement();                
                    if (thisHost._name.equals(hostname)) {
                        thisHost.addService(serviceName);
                        return null;
                    }
                }
                
                // CallManagerGroup
                String cmGroup =
                    (cmGroupAttr == null) ? null : cmGroupAttr.getNodeValue(); 
                
                // The group is null when the element has no group attribute.
                HostObject host = new HostObject(hostname, serviceName, cmGroup);
                
                // Add to list of hosts
                _hosts.addElement(host);
                
                // Create tree node
                host._hostNode = new DefaultMutableTreeNode(host);
                // The placeholder child keeps the host node from being a leaf, so the tree shows
                // it as expandable before its real children are loaded.
                MutableTreeNode dummyNode = 
                    new DefaultMutableTreeNode(new DummyNode());
                                
                host._hostNode.insert(dummyNode, 0);
                return host._hostNode;
            } else 
            if (name.equals("Cluster")) {
                Node nameAttr = attrs.getNamedItem("Name");
                // Stored in the static field read by getClusterId; a later Cluster element
                // overwrites it.
                _clusterId = nameAttr.getNodeValue();
                ClusterObject cluster = new ClusterObject(_clusterId);
                cluster._clusterNode = new DefaultMutableTreeNode(cluster);
                return cluster._clusterNode;
            }
            
            return null;
        }
        
        public NodeList getObjectNodeList(Document doc) {
            // Object nodes are the children of the document's first child node.
            return doc.getChildNodes().item(0).getChildNodes();
        }
                
        public boolean validateContent(Document doc) {
            Node n = doc.getChildNodes().item(0);
            String nodeName = n.getNodeName();
            // Valid only when the first node is QueryServiceReply with ReturnCode equal to AST_OK;
            // a different code shows an error dialog using it as an index into AST_ERROR_STR, and
            // any other first node fails without a message.
            if (nodeName.equals("QueryServiceReply")) {
                Node attr = n.getAttributes().getNamedItem("ReturnCode");                
                int retCode =  Integer.parseInt(attr.getNodeValue());
                if (retCode == AstError.AST_OK) {
                    return true;
                }
                JOptionPane.showMessageDialog(Env._parentFrame,
                    "Unable to retrieve performance info. " + "Error=" + AstError.AST_ERROR_STR[retCode],
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
    }
    
    /**
     * Placeholder user object for the child inserted under each new host node.
     */
    class DummyNode extends MonitorObject {
        DummyNode() {
            super("Dummy");
        }
    }
    
    /**
     * Implement a TreeExpansionListener so we can intercept expanding
     * tree node.
     */
    class ClusterTreeExpansionListener implements TreeExpansionListener {
        public void treeExpanded(TreeExpansionEvent event) {
            TreePath path = event.getPath();
            if (path == null) return;
    
            Cursor cursor = Env._frame.getCursor();
            Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));    

            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)path.getLastPathComponent();
            MonitorObject object = (MonitorObject)node.getUserObject();
            
            // Only host nodes load children on expansion; other nodes just get the wait cursor set
            // and restored.
            if (object instanceof HostObject) {
                HostObject host = (HostObject)object;
                host.expandPerfmonObjects();
                
                // Reload the node so it notices the new children
                _treeModel.reload(node);
                // Reloading reports the node's subtree as changed, which can collapse it, so the
                // path is expanded again to keep the host open.
                expandPath(path);
            }
                     
            Utils.setCursor(Env._frame, cursor);
        }

        public void treeCollapsed(TreeExpansionEvent event) {}
    }
    
    // Instance variables
    private static Vector _hosts;
    private static String _clusterId;
}
