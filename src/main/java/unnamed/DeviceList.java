/*
 * Keeps the DeviceAttribute objects for one node, each tagged with that node's name, plus a flag
 * that callers set once the list has been polled.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;

class DeviceList
{
   String _node;
   Vector _devices;
   boolean _hasPolled;

   DeviceList(String node)
   {
      _node = node;
      _devices = new Vector();
   }

   public void removeAllDevices()
   {
      _devices.removeAllElements();
   }

   public void addDevice(Attributes attrs)
   {
      _devices.addElement(new DeviceAttribute(_node,
                                              attrs));
   }

   public Enumeration elements()
   {
      return _devices.elements();
   }

   public boolean hasPolled()
   {
      return _hasPolled;
   }

   public void setHasPolled(boolean hasPolled)
   {
      _hasPolled = hasPolled;
   }

}
