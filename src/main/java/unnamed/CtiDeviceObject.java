/*
 * Represents the Devices group. It lists eight attribute columns in display order and offers two
 * device-name search options, any name or by device name. No directory options are added, so that
 * list stays empty and its pattern reaches the query as null. Its query type code is "2".
 */
package unnamed;

class CtiDeviceObject extends CtiObject
{
    //
    // Constructor
    //
    CtiDeviceObject()
    {
        super("Devices");

        _attributeList.addElement(CtiObject.DEVICE_NAME);
        _attributeList.addElement(CtiObject.APP_ID);
        _attributeList.addElement(CtiObject.APP_IP);
        _attributeList.addElement(CtiObject.CTI_MGR);
        _attributeList.addElement(CtiObject.USER_ID);
        _attributeList.addElement(CtiObject.DEVICE_STATUS);
        _attributeList.addElement(CtiObject.DEVICE_STATUSREASON);
        _attributeList.addElement(CtiObject.DEVICE_TIMESTAMP);

        _devSearchNameList.addElement(new SearchAnyName());
        _devSearchNameList.addElement(new SearchByDeviceName());
    }


    //
    // Describe the type of this CtiObject
    //
    public String ctiObjectQueryType()
    {
        return "2";
    }
}
