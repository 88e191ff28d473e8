/*
 * Represents the Lines group. It lists nine attribute columns in display order, starting with
 * DirNumber. It fills both the device and the directory search lists, each with an any-name option
 * followed by a specific one. Its query type code "1" is passed to CtiObjectQuery.
 */
package unnamed;

class CtiLineObject extends CtiObject
{
    //
    // Constructor
    //
    CtiLineObject()
    {
        super("Lines");

        _attributeList.addElement(CtiObject.DIR_NUMBER);
        _attributeList.addElement(CtiObject.DEVICE_NAME);
        _attributeList.addElement(CtiObject.APP_ID);
        _attributeList.addElement(CtiObject.APP_IP);
        _attributeList.addElement(CtiObject.CTI_MGR);
        _attributeList.addElement(CtiObject.USER_ID);
        _attributeList.addElement(CtiObject.LINE_STATUS);
        _attributeList.addElement(CtiObject.LINE_STATUSREASON);
        _attributeList.addElement(CtiObject.LINE_TIMESTAMP);

        _devSearchNameList.addElement(new SearchAnyName());
        _devSearchNameList.addElement(new SearchByDeviceName());

        _dirSearchNameList.addElement(new SearchAnyName());
        _dirSearchNameList.addElement(new SearchByDN());
    }


    //
    // Describe the type of this CtiObject
    //
    public String ctiObjectQueryType()
    {
        return "1";
    }
}
