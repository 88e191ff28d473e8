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
    public void setDocument(URL url, boolean flag)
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
            _treeModel.setDocument(document, flag);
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

        public synchronized void setDocument(Document document, boolean flag)
        {
            _document = document;
            _isSorted = flag;
            if(!_tree._listener.validateContent(document))
                return;
            ((DefaultMutableTreeNode)getRoot()).removeAllChildren();
            int i = 0;
            NodeList nodelist = _tree._listener.getObjectNodeList(document);
            if(nodelist != null)
                i = nodelist.getLength();
            for(int j = 0; j < i; j++)
            {
                Node node = nodelist.item(j);
                switch(node.getNodeType())
                {
                case 1: // '\001'
                    insertElementNode(node, (MutableTreeNode)getRoot());
                    break;
                }
            }

            fireTreeStructureChanged(this, new Object[] {
            getRoot()
            }, new int[0], new Object[0]);
        }

        private MutableTreeNode insertElementNode(Node node, MutableTreeNode mutabletreenode)
        {
            if(_tree._listener == null)
                return null;
            MutableTreeNode mutabletreenode1 = _tree._listener.domNode2TreeNode(node);
            if(mutabletreenode1 != null)
            {
                insertNodeInto(mutabletreenode1, mutabletreenode, mutabletreenode.getChildCount());
                mutabletreenode = mutabletreenode1;
            }
            NodeList nodelist = node.getChildNodes();
            if(nodelist == null)
                return mutabletreenode1;
            SortedNodeList sortednodelist = new SortedNodeList(_tree);
            for(int i = 0; i < nodelist.getLength(); i++)
                sortednodelist.addElement(nodelist.item(i));

            if(_isSorted)
                sortednodelist.sort();
            for(Enumeration enumeration = sortednodelist.elements(); enumeration.hasMoreElements();)
            {
                Node node1 = (Node)enumeration.nextElement();
                switch(node1.getNodeType())
                {
                case 1: // '\001'
                    insertElementNode(node1, mutabletreenode);
                    break;
                }
            }

            return mutabletreenode1;
        }

        public void refreshNode(DefaultMutableTreeNode treenode)
        {
            TreeNode atreenode[] = null;
            DefaultMutableTreeNode treenode1 = (DefaultMutableTreeNode)treenode.getParent();
            if(treenode1 != null)
            {
                atreenode = treenode1.getPath();
                int ai[] = { treenode1.getIndex(treenode) };
                Object aobj[] = { treenode };
                fireTreeNodesChanged(treenode, atreenode, ai, aobj);
                fireTreeStructureChanged(treenode, atreenode, ai, aobj);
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

        protected boolean isLess(Object obj, Object obj1)
        {
            Node node = (Node)obj;
            Node node1 = (Node)obj1;
            NamedNodeMap namednodemap = node.getAttributes();
            NamedNodeMap namednodemap1 = node1.getAttributes();
            if(namednodemap == null || namednodemap1 == null)
                return false;
            Node node2 = namednodemap.getNamedItem("Name");
            Node node3 = namednodemap1.getNamedItem("Name");
            if(node2 == null || node3 == null)
            {
                return false;
            } else
            {
                String s = node2.getNodeValue().toLowerCase();
                String s1 = node3.getNodeValue().toLowerCase();
                return s.compareTo(s1) < 0;
            }
        }
        private final DomTree _tree;
    }

}
