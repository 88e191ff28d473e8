/*
 * Callbacks a DomTree uses to check a parsed document, pick its top-level nodes and turn DOM
 * elements into tree nodes.
 */
package unnamed;

import java.util.EventListener;

import javax.swing.tree.MutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

interface DomNodeListener extends EventListener
{

    public abstract boolean validateContent(Document document);

    public abstract NodeList getObjectNodeList(Document document);

    public abstract MutableTreeNode domNode2TreeNode(Node node);
}
