package unnamed;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>The search criteria of a CTI manager search (applications, devices or
 * lines), sent by UrlFactory.openCtiMgrSearchURL, and the tables translating
 * the status and reason codes of the reply.</dd>
 * </dl>
 **/
class CtiObjectQuery implements PersistentObject
{
    //
    // Status strings, indexed by the status value of the reply
    //
    public static String[] _STATUS = CtiObject._STATUS;

    //
    // Reason strings, indexed by the status reason value of the reply
    //
    public static String[] PROVIDER_CLOSE_REASON_CODE = { "None",                       // 0
                                                          "Closed by application",      // 1
                                                          "CTI Manager down",           // 2
                                                          "Heartbeat time out",         // 3
                                                          "Network failure",            // 4
                                                          "User deleted" };             // 5

    /**
     * Each table is indexed by the reason value and ends at its last code, 5 here, so a larger
     * value has no entry.
     */
    public static String[] PROVIDER_FAIL_REASON_CODE =  { "None",                       // 0
                                                          "Login failed",               // 1
                                                          "Directory unavailable",      // 2
                                                          "Directory response time out",// 3
                                                          "Version mismatch",           // 4
                                                          "Too many connections" };     // 5

    public static String[] DEVICE_CLOSE_REASON_CODE =   { "None",                       // 0
                                                          "Closed by application",      // 1
                                                          "Device unregistered",        // 2
                                                          "Device removed",             // 3
                                                          "Provider closed" };          // 4

    public static String[] LINE_CLOSE_REASON_CODE =     { "None",                       // 0
                                                          "Closed by application",      // 1
                                                          "Line removed",               // 2
                                                          "Device closed",              // 3
                                                          "Provider closed" };          // 4

    public static String[] LINE_FAIL_REASON_CODE =      { "None",                       // 0
                                                          "Line not found",             // 1
                                                          "Device not registered",      // 2
                                                          "Line already opened",        // 3
                                                          "Line not controllable" };    // 4

    //
    // Instance variables, the parameters of the search
    //
    String _type;               // 1 Lines, 2 Devices, 3 Applications
    String _node;               // CTI manager, "" for all
    String _status;             // "" any, 1 Opened, 2 Closed, 3 Open Failed
    String _maxItems;           // maximum number of items returned
    String _devName;            // device name pattern, "" for any
    String _dirNumber;          // directory number pattern, "" for any
    String _searchType;         // "", AppId, AppIpAddress or UserId
    String _searchPattern;      // application search pattern


    //
    // Constructor, for ConfigManager.createObjectFromNode
    //
    CtiObjectQuery()
    {
        // Every criterion is empty and the type is ""; deserialize fills in the real values
        // afterwards.
        this("");
    }


    //
    // Constructor, search all objects of a type
    //
    CtiObjectQuery(String type)
    {
        // Empty criteria match any node, status, device, number and application.
        this(type, "", "", "", "", "", "");
    }


    //
    // Constructor
    //
    CtiObjectQuery(String type, String node, String status, String devName, String dirNumber,
                   String searchType, String searchPattern)
    {
        _type = type;
        _node = node;
        _status = status;
        // A new query always asks for at most 200 items; only deserialize sets another limit.
        _maxItems = "200";
        // Null criteria become "", so serialize never writes the text "null" for them; _type,
        // _node and _status are stored as given.
        _devName = (devName == null ? "" : devName);
        _dirNumber = (dirNumber == null ? "" : dirNumber);
        _searchType = (searchType == null ? "" : searchType);
        _searchPattern = (searchPattern == null ? "" : searchPattern);
    }


    //
    // Encode itself into a string
    //
    public String serialize()
    {
        // The attribute names written here must match those deserialize reads.
        return "<PersistentObject Class=\"" + getClass().getName() + "\"" +
               " Type=\"" + _type + "\"" +
               " Node=\"" + XMLTagParser.XMLencode(_node) + "\"" +
               " Status=\"" + _status + "\"" +
               " MaxItems=\"" + _maxItems + "\"" +
               " DevName=\"" + XMLTagParser.XMLencode(_devName) + "\"" +
               " DirNumber=\"" + XMLTagParser.XMLencode(_dirNumber) + "\"" +
               " SearchType=\"" + _searchType + "\"" +
               " SearchPattern=\"" + XMLTagParser.XMLencode(_searchPattern) + "\"/>";
    }


    //
    // Restore itself from a XML node
    //
    public Object deserialize(Node node, String version) throws Exception
    {
        NamedNodeMap attrs = node.getAttributes();

        // All eight attributes are required; getNamedItem returns null for a missing one, and
        // reading its value then fails. Output of serialize always has all eight.
        _type = attrs.getNamedItem("Type").getNodeValue();
        _node = attrs.getNamedItem("Node").getNodeValue();
        _status = attrs.getNamedItem("Status").getNodeValue();
        _maxItems = attrs.getNamedItem("MaxItems").getNodeValue();
        _devName = attrs.getNamedItem("DevName").getNodeValue();
        _dirNumber = attrs.getNamedItem("DirNumber").getNodeValue();
        _searchType = attrs.getNamedItem("SearchType").getNodeValue();
        _searchPattern = attrs.getNamedItem("SearchPattern").getNodeValue();

        return this;
    }
}
