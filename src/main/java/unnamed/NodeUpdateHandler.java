/*
 * Single-method callback that MainPanel implements to rebuild its performance tree.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

interface NodeUpdateHandler {
    void updateTreeNode(DefaultMutableTreeNode node);
}
