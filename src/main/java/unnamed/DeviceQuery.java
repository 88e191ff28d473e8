package unnamed;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>The criteria of a RIS device search: device class, CallManager node,
 * subsystem, registration status, model ids and a name pattern. UrlFactory
 * builds the OpenDeviceSearch / DeviceSearch requests from its fields.</dd>
 * </dl>
 **/
public class DeviceQuery implements PersistentObject
{
   /* registration status names, indexed by the RIS status value - 1 */
   static String[] REGISTRATION_STATUS_TABLE = {
      "Registered",
      "UnRegistered",
      "Rejected"
   };

   String _type;
   String _node;
   String _subSystem;
   String _status;
   /**
    * Default cap on devices returned; the constructor leaves it at 200, and only deserialize
    * changes it.
    */
   int    _maxDevices = 200;
   String _model;
   String _searchType;
   String _searchPattern;

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Empty query, filled by deserialize.</dd>
    * </dl>
    **/
   public DeviceQuery()
   {
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>A query with the given criteria.</dd>
    *
    * <dt><b>Parameters:</b></dt>
    * <dd>type - device class id, "" for all classes</dd>
    * <dd>node - CallManager node, "" for any</dd>
    * <dd>subSystem - "0", or "dbonly" for devices only in the database</dd>
    * <dd>status - registration status "1".."3", "" for any</dd>
    * <dd>searchType - Name, DirNumber, Description, IpAddress or ""</dd>
    * <dd>searchPattern - the name pattern</dd>
    * <dd>model - comma separated model ids, "" for any</dd>
    * </dl>
    **/
   DeviceQuery(String type,
               String node,
               String subSystem,
               String status,
               String searchType,
               String searchPattern,
               String model)
   {
      _type = type;
      _node = node;
      _subSystem = subSystem;
      _status = status;
      _searchType = searchType;
      _searchPattern = searchPattern;
      _model = model;
   }

   /**
    * Implemented from PersistentObject
    */
   public String serialize()
   {
      // Each string field is XML-encoded so quotes or ampersands cannot end the attribute early.
      // MaxDevices is an int and is written as it is.
      return "<PersistentObject Class=\"" + getClass().getName() + "\"" +
             " Type=\"" + XMLTagParser.XMLencode(_type) + "\"" +
             " Node=\"" + XMLTagParser.XMLencode(_node) + "\"" +
             " Subsystem=\"" + XMLTagParser.XMLencode(_subSystem) + "\"" +
             " Status=\"" + XMLTagParser.XMLencode(_status) + "\"" +
             " MaxDevices=\"" + _maxDevices + "\"" +
             " Model=\"" + XMLTagParser.XMLencode(_model) + "\"" +
             " SearchType=\"" + XMLTagParser.XMLencode(_searchType) + "\"" +
             " SearchPattern=\"" + XMLTagParser.XMLencode(_searchPattern) + "\"" +
             "/>";
   }

   /**
    * Implemented from PersistentObject
    */
   public Object deserialize(Node node, String version) throws Exception
   {
      NamedNodeMap attrs = node.getAttributes();
      // Every attribute except Model must be present. A missing one makes getNamedItem return
      // null, and the query then fails with a NullPointerException.
      _type = attrs.getNamedItem("Type").getNodeValue();
      _node = attrs.getNamedItem("Node").getNodeValue();
      _subSystem = attrs.getNamedItem("Subsystem").getNodeValue();
      _status = attrs.getNamedItem("Status").getNodeValue();
      // A non-numeric MaxDevices throws NumberFormatException out of deserialize.
      _maxDevices = Integer.parseInt(attrs.getNamedItem("MaxDevices").getNodeValue());
      // A saved query without a Model attribute loads with model "", which means any model.
      _model = (attrs.getNamedItem("Model") == null) ?
               "" : attrs.getNamedItem("Model").getNodeValue();
      _searchType = attrs.getNamedItem("SearchType").getNodeValue();
      _searchPattern = attrs.getNamedItem("SearchPattern").getNodeValue();
      return this;
   }
}
