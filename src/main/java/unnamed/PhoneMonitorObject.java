package unnamed;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>A class that contains all properties for a polling phone device in the database.</dd>
 * </dl>
 **/
class PhoneMonitorObject extends DeviceMonitorObject
{
    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Default constructor. Initialize the search criterias and the search attribute of a device.</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>className - name of the class of this monitoring object.</dd>
     * </dl>
     **/
    PhoneMonitorObject(String className)
    {
        // The superclass is built first, so the criteria and attribute list below are added to an
        // initialized object.
        super(className);

        addSearchByNameCriteria(new SearchAnyName());
        addSearchByNameCriteria(new SearchByDN());
        addSearchByNameCriteria(new SearchByDeviceName());
        addSearchByNameCriteria(new SearchByDeviceDesc());
        addSearchByNameCriteria(new SearchByIpAddress());
        addSearchByNameCriteria(new SearchByIpSubnet());

        // These are the fields requested for each phone device.
        setSearchAttribute(new String[] {DEV_NAME, DEV_STATUS, DEV_NODE, DEV_DN, DEV_IP, DEV_MODEL, USER_ID, STATUS_CAUSE, TIME_STAMP});
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Device query type.</dd>
     *
     * <dt><b>Returns:</b></dt>
     * <dd>The string identifying this device type in queries.</dd>
     * </dl>
     **/
    public String devQueryType()
    {
        // This is the query type code for phones. It is returned as a string, so it goes into
        // queries as text.
        return "1";
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>The URL of the ccmadmin view.</dd>
     *
     * <dt><b>Returns:</b></dt>
     * <dd>The URL of the view.</dd>
     * </dl>
     **/
    public String ccmadminURL()
    {
        // This is a host-relative path starting with a slash. It carries no scheme or host.
        return "/CCMAdmin/phonelist.asp";
    }
}
