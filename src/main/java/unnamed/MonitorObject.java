/*
 * Base for tree objects: toString gives the name, while the drag, drop and default-action hooks do
 * nothing and popupMenu returns null.
 */
package unnamed;

import java.awt.Point;

import javax.swing.JPopupMenu;

class MonitorObject {
    String _name;

    MonitorObject(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }

    public boolean isDraggable() {
        return false;
    }

    public void onDrag() {
    }

    public void onDrop(Point p) {

    }

    public void defaultAction() {

    }

    public JPopupMenu popupMenu() {
        return null;
    }
}
