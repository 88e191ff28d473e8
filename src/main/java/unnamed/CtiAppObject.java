package unnamed;

//
// This CtiAppObject represents a group of CTI applications
//
class CtiAppObject extends CtiObject
{
    //
    // Constructor
    //
    CtiAppObject()
    {
        // Applications get no device or directory search options; only the application options set
        // up in CtiObject apply.
        super("Applications");

        // Add attributes for applications
        _attributeList.addElement(CtiObject.APP_ID);
        _attributeList.addElement(CtiObject.APP_IP);
        _attributeList.addElement(CtiObject.CTI_MGR);
        _attributeList.addElement(CtiObject.USER_ID);
        _attributeList.addElement(CtiObject.APP_STATUS);
        _attributeList.addElement(CtiObject.APP_STATUSREASON);
        _attributeList.addElement(CtiObject.APP_TIMESTAMP);
    }


    //
    // Describe the type of this CtiObject
    //
    public String ctiObjectQueryType()
    {
        // Query type code passed to CtiObjectQuery. Devices use "2" and lines use "1".
        return "3";
    }
}
