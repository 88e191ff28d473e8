/*
 * Monitor object for gateway devices: it registers five name-based search criteria and the device
 * attributes to search on, and supplies its own query type string and admin page path.
 */
package unnamed;

class GatewayMonitorObject extends DeviceMonitorObject
{

    GatewayMonitorObject(String name)
    {
        super(name);
        addSearchByNameCriteria(new SearchAnyName());
        addSearchByNameCriteria(new SearchByDeviceName());
        addSearchByNameCriteria(new SearchByDeviceDesc());
        addSearchByNameCriteria(new SearchByIpAddress());
        addSearchByNameCriteria(new SearchByIpSubnet());
        setSearchAttribute(new String[] {
            DEV_NAME, DEV_STATUS, DEV_NODE, DEV_IP, DEV_MODEL, STATUS_CAUSE, TIME_STAMP
        });
    }

	/**
	 * Returned as a string, not a number.
	 */
	public String devQueryType()
	{
		return("2");
	}

	public String ccmadminURL()
	{
		return("/CCMAdmin/gatewaylist.asp");
	}
}
