package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
* Listen to mouse events on tree nodes. Handle of the mouse gestures
* (drag and drop, popup menu, default action)
*/
public class TreeNodeMouseListener extends MouseAdapter
    implements MouseMotionListener
{

    /**
     * Non-null while a drag is in progress, so later drag events keep the first object.
     */
    MonitorObject	_dragObject = null;



    public TreeNodeMouseListener()
    {
    
    }

   

    public void mousePressed(MouseEvent e) 
    {
        // The popup trigger is checked on both press and release because platforms report it on
        // different ones.
        if (e.isPopupTrigger()) {
            popup( e );
        }
    }

    /**
     * <p> Drops the dragged MonitorObject if any, shows the popup menu on a popup trigger
     * and resets the cursor</p>
     */
    public void mouseReleased(MouseEvent e) 
    {

        if (_dragObject != null) {
            // The event source must be a JTree.
            Component tree = (JTree)e.getSource();
        
            Point p = e.getPoint();
            // onDrop gets screen coordinates. For example, point (10,20) in a tree at screen
            // (300,100) becomes (310,120).
            p.translate (tree.getLocationOnScreen().x, tree.getLocationOnScreen().y);
            _dragObject.onDrop (p);
            _dragObject = null;
        }
        if (e.isPopupTrigger()) {
            popup( e );
        }

 	// Runs on every release, even when no drag took place.
 	Utils.setCursor (Env._frame, Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));

    }

    /**
     * On double click, expand the cluster node if it was clicked and launch
     * the default action of the clicked MonitorObject.
     */
    public void mouseClicked(MouseEvent e) 
    {
	if (e.getClickCount() == 2) {
	    MonitorObject monitorObject = getSelectedMonitorObject(e);
	    if (monitorObject == null) {
		return;
}
	    if (monitorObject._name.equals(DeviceDomTree.getClusterDeviceObject()._name)) {
               JTree tree = (JTree)e.getSource();
	       // Row 0 is the topmost visible row.
	       tree.expandRow( 0 );
	    }
	    monitorObject.defaultAction();
	}
    }
   
    /**
     * Drag start: remember the dragged MonitorObject if it is draggable
     * and switch to the hand cursor.
     */
    public void mouseDragged (MouseEvent e) 
    {
        if( _dragObject != null) { 
             return;
        }
        MonitorObject monitorObject = getSelectedMonitorObject( e );
        if (monitorObject == null) {
           return;
        }
        if (monitorObject.isDraggable()) {
           _dragObject = monitorObject;
           _dragObject.onDrag();
           Utils.setCursor (Env._frame, Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
        }
    }

/*
    We do not implement this method
*/
    public void mouseMoved( MouseEvent e ){

    }

    /**
     *  Shows the popup menu of the MonitorObject under the mouse
     */
    private void popup( MouseEvent e) {
        MonitorObject monitorObject = getSelectedMonitorObject (e);
        if (monitorObject == null) {
          return;
        }
        JPopupMenu menu = monitorObject.popupMenu();

        if( menu!= null) {
            menu.show ((JTree)e.getSource(), e.getPoint().x, e.getPoint().y);
        }                
    }

   /**
     *  Returns the MonitorObject for the node selected with double click
     * or, otherwise, select the node under the mouse and return its MonitorObject
     */
    private MonitorObject getSelectedMonitorObject(MouseEvent e) {
        JTree tree = (JTree)e.getSource();
	TreePath treePath = tree.getSelectionPath(); 
	// A double click reuses the selection made by its first click. Other events select the node
	// under the pointer, and selection is cleared when the pointer is over no node.
	if (e.getClickCount() != 2) {
            treePath = tree.getPathForLocation(e.getX(), e.getY());
	    tree.setSelectionPath (treePath);
	}
        if( treePath == null) {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
        // A null user object casts to null without throwing.
        try { // the user object of the node may not be a MonitorObject
            return (MonitorObject) node.getUserObject();
        }
        catch (java.lang.ClassCastException ex) {
            return null;
        }
    }

}
