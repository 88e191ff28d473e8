/*
 * Fetches an XML document from a URL, parses it into a DOM and shows it as a Swing tree with a
 * hidden root. The DomNodeListener decides whether a document is accepted, which nodes are top
 * level and which elements become tree nodes. DomTreeModel walks the DOM recursively and can sort
 * siblings by their Name attribute through SortedNodeList. A listener must be set before
 * setDocument, because the model calls it without a null check.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class DomTree extends JTree
{
    DomTreeModel _treeModel;
    DomNodeListener _listener;
    public DomTree()
    {
        _treeModel = new DomTreeModel(this);
        setModel(_treeModel);
        setRootVisible(false);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        putClientProperty("JTree.lineStyle", "Angled");
        setRowHeight(18);
        setFont(Env.FONT_PLAIN);
    }
    public void setDomNodeListener(DomNodeListener domnodelistener)
    {
        _listener = domnodelistener;
    }
    /**
     * The stream is closed in the finally block even if parsing fails. Any failure is printed and
     * reported in an error dialog, and the tree keeps its previous contents.
     */
    public void setDocument(URL url, boolean isSorted)
    {
        try
        {
            DOMParser domparser = new DOMParser();
            URLConnection urlconn = url.openConnection();
            UrlFactory.setAuthenticationHeader(urlconn);
            InputStream inputstream = urlconn.getInputStream();
            try
            {
                domparser.parse(new InputSource(inputstream));
            }
            finally
            {
                inputstream.close();
            }
            Document document = domparser.getDocument();
            if(document == null)
                throw new Exception((new StringBuffer()).append("Unable to get DOM Tree for:").append(url).append("\n").toString());
            _treeModel.setDocument(document, isSorted);
            // The root is hidden, so row 0 is the first top-level node.
            expandRow(0);
        }
        catch(Exception exception)
        {
		exception.printStackTrace();
		JOptionPane.showMessageDialog(Env._parentFrame, "Unable to get DOM Tree for:" + url, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void refreshNode(DefaultMutableTreeNode treenode)
    {
        _treeModel.refreshNode(treenode);
    }

    static class DomTreeModel extends DefaultTreeModel
    {

        public DomTreeModel(DomTree tree)
        {
            super(new DefaultMutableTreeNode());
            _tree = tree;
        }

        /**
         * If the listener rejects the document, the method returns before the old children are
         * removed. Otherwise the root is cleared and rebuilt from the element nodes in the
         * listener's list, skipping other node types; a null list leaves the tree empty. One
         * structure-changed event is fired at the end.
         */
        public synchronized void setDocument(Document document, boolean isSorted)
        {
            _document = document;
            _isSorted = isSorted;
            if(!_tree._listener.validateContent(document))
                return;
            ((DefaultMutableTreeNode)getRoot()).removeAllChildren();
            int nodeCount = 0;
            NodeList nodelist = _tree._listener.getObjectNodeList(document);
            if(nodelist != null)
                nodeCount = nodelist.getLength();
            for(int j = 0; j < nodeCount; j++)
            {
                Node node = nodelist.item(j);
                switch(node.getNodeType())
                {
                case Node.ELEMENT_NODE:
                    insertElementNode(node, (MutableTreeNode)getRoot());
                    break;
                }
            }

            fireTreeStructureChanged(this, new Object[] {
            getRoot()
            }, new int[0], new Object[0]);
        }

        /**
         * When the listener maps an element to null, no tree node is made and the element's
         * children attach to the current parent, which flattens that level. The return value is
         * the new node, or null.
         */
        private MutableTreeNode insertElementNode(Node node, MutableTreeNode parent)
        {
            if(_tree._listener == null)
                return null;
            MutableTreeNode treeNode = _tree._listener.domNode2TreeNode(node);
            if(treeNode != null)
            {
                insertNodeInto(treeNode, parent, parent.getChildCount());
                parent = treeNode;
            }
            NodeList nodelist = node.getChildNodes();
            if(nodelist == null)
                return treeNode;
            // Children are always gathered into the list, but they are reordered only when the
            // document was set as sorted; otherwise they keep document order.
            SortedNodeList sortednodelist = new SortedNodeList(_tree);
            for(int i = 0; i < nodelist.getLength(); i++)
                sortednodelist.addElement(nodelist.item(i));

            if(_isSorted)
                sortednodelist.sort();
            for(Enumeration enumeration = sortednodelist.elements(); enumeration.hasMoreElements();)
            {
                Node child = (Node)enumeration.nextElement();
                switch(child.getNodeType())
                {
                case Node.ELEMENT_NODE:
                    insertElementNode(child, parent);
                    break;
                }
            }

            return treeNode;
        }

        /**
         * A node without a parent, such as the root, fires no events.
         */
        public void refreshNode(DefaultMutableTreeNode node)
        {
            TreeNode parentPath[] = null;
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
            if(parent != null)
            {
                parentPath = parent.getPath();
                int childIndices[] = { parent.getIndex(node) };
                Object children[] = { node };
                fireTreeNodesChanged(node, parentPath, childIndices, children);
                fireTreeStructureChanged(node, parentPath, childIndices, children);
            }
        }

        Document _document;
        boolean _isSorted;
        private final DomTree _tree;
    }

    static class SortedNodeList extends SortableVector
    {

        SortedNodeList(DomTree tree)
        {
            _tree = tree;
        }

        /**
         * Compares Name attributes case-insensitively, so "alpha" comes before "Beta". A node with
         * no attributes or no Name is never less than another.
         */
        protected boolean isLess(Object a, Object b)
        {
            Node nodeA = (Node)a;
            Node nodeB = (Node)b;
            NamedNodeMap attributesA = nodeA.getAttributes();
            NamedNodeMap attributesB = nodeB.getAttributes();
            if(attributesA == null || attributesB == null)
                return false;
            Node nameAttrA = attributesA.getNamedItem("Name");
            Node nameAttrB = attributesB.getNamedItem("Name");
            if(nameAttrA == null || nameAttrB == null)
            {
                return false;
            } else
            {
                String nameA = nameAttrA.getNodeValue().toLowerCase();
                String nameB = nameAttrB.getNodeValue().toLowerCase();
                return nameA.compareTo(nameB) < 0;
            }
        }
        private final DomTree _tree;
    }

}
