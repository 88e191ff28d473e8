/*
 * Parses the device info reply into static lookup tables and monitor-object tree nodes. The
 * constructor clears and reseeds the tables, then hands the reply URL to the DomTree base. The
 * inner listener checks the root and return code, then maps each child element to table entries
 * and, for device classes and the cluster, to a tree node. DeviceAttribute and DeviceMonitorObject
 * read these static tables, so building a second tree replaces what they see.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeviceDomTree extends DomTree
{
   /**
    * Maps model Id to model name; _deviceModelIdTable holds the reverse mapping.
    */
   static Hashtable _deviceModelTable = new Hashtable();
   /**
    * Maps device class Id to the display name that also keys _monitorObjectTable.
    */
   static Hashtable _deviceClassTable = new Hashtable();
   static Hashtable _deviceProductTable = new Hashtable();
   static Hashtable _monitorObjectTable = new Hashtable();
   static Hashtable _deviceModelIdTable = new Hashtable();
   /**
    * Maps a RisClass value to a Vector of model names. The "" key collects every model, and a
    * RisClass without a seeded key adds a model only to that list.
    */
   static Hashtable _risDeviceModelTable = new Hashtable();
   /**
    * Holds the object built from the last Cluster element parsed, and is null before one is seen.
    */
   private static ClusterDeviceObject _cdObject;

   DeviceDomTree()
   {
      /* class hashtables */
      _deviceModelTable.clear();
      _deviceClassTable.clear();
      _deviceProductTable.clear();
      _monitorObjectTable.clear();
      _deviceModelIdTable.clear();
      _risDeviceModelTable.clear();

      _risDeviceModelTable.put("5", new Vector());
      _risDeviceModelTable.put("", new Vector());
      _risDeviceModelTable.put("1", new Vector());
      _risDeviceModelTable.put("2", new Vector());
      _risDeviceModelTable.put("6", new Vector());
      _risDeviceModelTable.put("3", new Vector());
      _risDeviceModelTable.put("4", new Vector());
      _risDeviceModelTable.put("5", new Vector());

      /* hook up the DOM node listener */
      setDomNodeListener(new DeviceMonitorNodeListener());

      /* set the document to begin parsing */
      setDocument(UrlFactory.deviceInfoURL(), false);
   }

   public static ClusterDeviceObject getClusterDeviceObject()
   {
      return _cdObject;
   }
   
   class DeviceMonitorNodeListener implements DomNodeListener
   {
      /**
       * Only a ListDeviceInfoReply root whose ReturnCode equals AST_OK is accepted. A bad code
       * shows an error dialog, while any other root is rejected without a message.
       */
      public boolean validateContent(Document doc)
      {
         Node n = doc.getChildNodes().item(0);
         
         if (n.getNodeName().equals("ListDeviceInfoReply"))
         {
            NamedNodeMap nodeAttrs = n.getAttributes();
            n = nodeAttrs.getNamedItem("ReturnCode");
            int rc = Integer.parseInt(n.getNodeValue());
            if (rc == AstError.AST_OK)
               return true;
            else
            {
               JOptionPane.showMessageDialog(Env._parentFrame, "Unable to retrieve device info. Error=" + 
                                             AstError.AST_ERROR_STR[rc],
                                             "Error",
                                             JOptionPane.ERROR_MESSAGE);
               return false;
            }
         }
         else
            return false;
      }
            
      public NodeList getObjectNodeList(Document doc)
      {
         return doc.getChildNodes().item(0).getChildNodes();
      }
      
      /**
       * Every child must carry a Name attribute. Only known DeviceClass Ids and Cluster produce a
       * tree node; models, products and unknown class Ids just fill tables and return null.
       */
      public MutableTreeNode domNode2TreeNode(Node childNode)
      {
         NamedNodeMap nodeAttrs = childNode.getAttributes();
         Node n = nodeAttrs.getNamedItem("Name");
         String nodeName = childNode.getNodeName();
         String objectName = n.getNodeValue();
         DeviceMonitorObject mo = null;

         if (nodeName.equals("DeviceClass"))
         {
            n = nodeAttrs.getNamedItem("Id");
            String deviceClass = n.getNodeValue();
            if (deviceClass.equals("1"))
            {
               mo = new PhoneMonitorObject("Phone");
               _deviceClassTable.put("1", "Phone");
               _monitorObjectTable.put("Phone", mo);
            }
            else
            if (deviceClass.equals("2"))
            {
               mo = new GatewayMonitorObject("Gateway Devices");
               _deviceClassTable.put("2", "Gateway Devices");
               _monitorObjectTable.put("Gateway Devices", mo);
            }
            else
            if (deviceClass.equals("6"))
            {
               mo = new MediaResourceObject("Media");
               _deviceClassTable.put("6", "Media");
               _monitorObjectTable.put("Media", mo);
            }
            else
            if (deviceClass.equals("3"))
            {
               mo = new H323DeviceMonitorObject("H323 Devices");
               _deviceClassTable.put("3", "H323 Devices");
               _monitorObjectTable.put("H323 Devices", mo);
            }
            else
            if (deviceClass.equals("4"))
            {
               mo = new CTIDeviceMonitorObject("CTI");
               _deviceClassTable.put("4", "CTI");
               _monitorObjectTable.put("CTI", mo);
            }
            else
            if (deviceClass.equals("5"))
            {
               mo = new VoiceMailMonitorObject("Voice Mail");
               _deviceClassTable.put("5", "Voice Mail");
               _monitorObjectTable.put("Voice Mail", mo);              
            }
         }
         else
         if (nodeName.equals("DeviceModel"))
         {
            // For example, Id "7", Name "X" and RisClass "1" put "7"→"X" and "X"→"7" in the model
            // tables and append "X" to the "1" and "" lists.
            String risClass = nodeAttrs.getNamedItem("RisClass").getNodeValue();

            _deviceModelTable.put(nodeAttrs.getNamedItem("Id").getNodeValue(), objectName);

            _deviceModelIdTable.put(objectName, nodeAttrs.getNamedItem("Id").getNodeValue());

            Vector v;
            v = (Vector)_risDeviceModelTable.get(risClass);
            if (v != null)
               v.addElement(objectName);

            v = (Vector)_risDeviceModelTable.get("");
            if (v != null)
               v.addElement(objectName);
         }
         else
         if (nodeName.equals("Product"))
            _deviceProductTable.put(nodeAttrs.getNamedItem("Id").getNodeValue(), objectName);
         else
         if (nodeName.equals("Cluster"))
         {
            mo = new ClusterDeviceObject(objectName);
            _cdObject = (ClusterDeviceObject)mo;
            _monitorObjectTable.put(objectName, mo);
         }

         return ((mo != null) ? new DefaultMutableTreeNode(mo) : null);
      }
   }

}
