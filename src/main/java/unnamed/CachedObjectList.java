/*
 * Wraps each polled attribute set in a CtiObjectAttribute tagged with this list's node, and keeps
 * them in arrival order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;

// Cache of polled objects for one node
class CachedObjectList
{
  String _node;
  Vector _objects;
  /**
   * Starts false; only setHasPolled changes it.
   */
  boolean _hasPolled;
  CachedObjectList(String node)
  {
    _node = node;
    _objects = new Vector();
  }
  public void removeAllObjects()
  {
    _objects.removeAllElements();
  }
  public void addObject(Attributes attr)
  {
    _objects.addElement(new CtiObjectAttribute(_node, attr));
  }
  public Enumeration elements()
  {
    return _objects.elements();
  }
  public boolean hasPolled()
  {
    return _hasPolled;
  }
  public void setHasPolled(boolean b)
  {
    _hasPolled = b;
  }
}
