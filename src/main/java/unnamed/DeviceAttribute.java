/*
 * Holds one device's attributes as name/value strings and turns raw codes into display text. A
 * device is built from the attributes of one parsed XML element, or restored by deserialize from
 * the XML that serialize writes. getAttrValue reads the code tables that DeviceDomTree fills, so
 * readable Type, Model and Product names appear only after that tree has parsed its reply. The
 * predicates use raw values, and several also use the numeric PerfMonObject code.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

/**
 * Each attribute is keyed by its XML attribute name. The node name is kept apart from the table
 * and is written as its own XML attribute.
 */
public class DeviceAttribute implements PersistentObject
{
   String _node;
   Hashtable _attrTable;
   
   /**
    * Indexed directly by the numeric StatusReason value, so "5" gives "MaxDevRegExceeded". A value
    * past the last entry throws ArrayIndexOutOfBoundsException.
    */
   private static String[] RIS_STATUS_REASON = {
      "N/A",
      "Unknown",
      "NoEntryInDatabase",
      "DatabaseConfigurationError",
      "DeviceNameUnresolveable",
      "MaxDevRegExceeded",
      "ConnectivityError",
      "InitializationError",
      "DeviceInitiatedReset",
      "CallManagerReset",
      "DeviceUnregistered"
   };
   
   DeviceAttribute()
   {
      _attrTable = new Hashtable();
   }

   /**
    * Copies every attribute by its qualified name. A repeated name keeps only its last value.
    */
   DeviceAttribute(String node,
                   Attributes attrs)
   {
      _node = node;

      /* store the key/value pairs from the attr list in a hash table */
      _attrTable = new Hashtable();
      for (int i = 0; i < attrs.getLength(); i++)
         _attrTable.put(attrs.getQName(i), attrs.getValue(i));
   }

   /**
    * Returns -1 when PerfMonObject is absent. A non-numeric value throws NumberFormatException.
    */
   public int perfmonObjectType()
   {
      return ((getAttrRawValue("PerfMonObject") != null) ?
               Integer.parseInt(getAttrRawValue("PerfMonObject")) : -1);

   }
   
   /**
    * Present values are turned into display text, and absent ones fall back to per-attribute
    * defaults, mostly "N/A". Lookups in the DeviceDomTree tables return null for a code the tree
    * never loaded.
    */
   public String getAttrValue(String attr)
   {
      if (attr.equals("Node"))
         return ((_node == null) ? "N/A" : _node);
      else 
      {
         String value = (String)_attrTable.get(attr);
         if (value != null)
         {
            if (attr.equals("Type"))
               return (String)DeviceDomTree._deviceClassTable.get(value);
            else
            if (attr.equals("Model"))
               return (String)DeviceDomTree._deviceModelTable.get(value);
            else
            if (attr.equals("Product"))
               return (String)DeviceDomTree._deviceProductTable.get(value);
            else
            if (attr.equals("BoxProduct"))
               return (String)DeviceDomTree._deviceProductTable.get(value);
            else
            if (attr.equals("Status"))
               return DeviceQuery.REGISTRATION_STATUS_TABLE[(Integer.valueOf(value)).intValue() - 1];
            else
            if (attr.equals("StatusReason"))
               return RIS_STATUS_REASON[(value == null) ? 0 : Integer.valueOf(value).intValue()];
            else
            if (attr.equals("TimeStamp"))
               return new Date(Long.valueOf(value).longValue() * 1000).toString();
            else
            if (attr.equals("Httpd"))
               return ((value.equals("2")) ? "true" : "false");
            else
            if (attr.equals("IsCtiControllable"))
               return "false";
            else
               return value;
         }
         else
         if (attr.equals("Product"))
            return "N/A";
         else
         if (attr.equals("BoxProduct"))
            return null;
         else
         if (attr.equals("Httpd"))
            return "true";
         else
         if (attr.equals("RegistrationAttempts"))
            return "0";
         else
         if (attr.equals("IsCtiControllable"))
            return "true";
         else
            return "N/A";
      }
   }

   public String getAttrRawValue(String attr)
   {
      return (String)_attrTable.get(attr);
   }

   /**
    * Only the raw Status "1" counts as registered.
    */
   public boolean isRegistered()
   {
      String status = getAttrRawValue(DeviceMonitorObject.DEV_STATUS);
      return ((status == null) ? false : status.equals("1"));
   }
      
   public boolean isGateway()
   {
      String type = getAttrRawValue(DeviceMonitorObject.DEV_TYPE);
      return ((type == null) ? false : type.equals("2"));
   }

   public boolean isAnalogGateway()
   {
      if (isGateway())
         return (perfmonObjectType() == GatewayPerfmonCounter.CCM_MGCPFXO_OBJ ||
               perfmonObjectType() == GatewayPerfmonCounter.CCM_MGCPFXS_OBJ);
      else
         return false;
   }

   /**
    * Needs both an IP address and a model. The Httpd text is then parsed, so a missing Httpd
    * attribute counts as true.
    */
   public boolean hasHTTPD()
   {
      return ((getAttrRawValue(DeviceMonitorObject.DEV_IP) == null) ? false :
              ((getAttrRawValue(DeviceMonitorObject.DEV_MODEL) == null) ? false :
               (new Boolean(getAttrValue("Httpd")).booleanValue())));
   }

   public boolean isCtiControllable()
   {
      return (new Boolean(getAttrValue("IsCtiControllable")).booleanValue());
   }

   public boolean canMonitorChannelStatus()
   {
      return (isGateway() && 
              isRegistered() && 
              (perfmonObjectType() == GatewayPerfmonCounter.CCM_MGCPFXS_OBJ ||
               perfmonObjectType() == GatewayPerfmonCounter.CCM_MGCPFXO_OBJ ||
               perfmonObjectType() == GatewayPerfmonCounter.CCM_MGCPT1CAS_OBJ ||
               perfmonObjectType() == GatewayPerfmonCounter.CCM_MGCPPRI_OBJ));
   }

   /**
    * T1 CAS ports are always B channels. On a PRI only the channel equal to dChannel() is D; with
    * no DChannel attribute, dChannel() returns -1 and every channel reads as B.
    */
   public String portType(int channel)
   {
      switch(perfmonObjectType())
      {
         case GatewayPerfmonCounter.CCM_MGCPFXS_OBJ:
            return "FXS";
         case GatewayPerfmonCounter.CCM_MGCPFXO_OBJ:
            return "FXO";
         case GatewayPerfmonCounter.CCM_MGCPT1CAS_OBJ:
            return "B";
         case GatewayPerfmonCounter.CCM_MGCPPRI_OBJ:
            return ((channel == dChannel()) ? "D" : "B");
         default:
            return null;
      }
   }

   public int dChannel()
   {
      String dChannel = (String)_attrTable.get("DChannel");
      return ((dChannel != null) ? Integer.parseInt(dChannel) : -1);
   }

   /**
    * Attribute names go out unencoded and values go through XMLencode. Hashtable enumeration order
    * is unspecified, so attribute order in the output can vary.
    */
   public String serialize()
   {
      String xml = "<PersistentObject Class=\"" + getClass().getName() + "\"" +
                   " Node=\"" + XMLTagParser.XMLencode(_node) + "\">";

      xml += "<AttrList";
      for (Enumeration e = _attrTable.keys(); e.hasMoreElements();)
      {
         String attr = (String)e.nextElement();
         String value = (String)_attrTable.get(attr);
         xml += " " + attr + "=\"" + XMLTagParser.XMLencode(value) + "\"";
      }
      
      xml += "/>";
      xml += "</PersistentObject>";

      return xml;
   }
   
   /**
    * Clears the table first, so a restore replaces the current contents rather than merging into
    * them. The element's first child must be the AttrList element, since its attributes are read
    * with no name check.
    */
   public Object deserialize(Node objectNode, String version) throws Exception
   {
      _attrTable.clear();

      NamedNodeMap nodeAttrs = objectNode.getAttributes();
      Node node = nodeAttrs.getNamedItem("Node");
      _node = node.getNodeValue();
      node = objectNode.getFirstChild();
      for (int i = 0; i < node.getAttributes().getLength(); i++)
      {
         Node n = node.getAttributes().item(i);
         _attrTable.put(n.getNodeName(), 
                        n.getNodeValue());
      }

      return this;
   }

}
