/*
 * Sets up a DeviceMonitorObject for H323 devices: the constructor registers six search-by-name
 * criteria in a fixed order and the seven attributes to fetch, and the two overrides give a fixed
 * query type and a CCMAdmin gateway list page path.
 */
package unnamed;

/**
 * Specialized monitor object for H323 devices.
 */

class H323DeviceMonitorObject extends DeviceMonitorObject {
    H323DeviceMonitorObject(String id) {
        super(id);
        addSearchByNameCriteria(new SearchAnyName());
        addSearchByNameCriteria(new SearchByDN());
        addSearchByNameCriteria(new SearchByDeviceName());
        addSearchByNameCriteria(new SearchByDeviceDesc());
        addSearchByNameCriteria(new SearchByIpAddress());
        addSearchByNameCriteria(new SearchByIpSubnet());

        // The attribute constants come from the parent class and are passed as one array after all
        // the criteria are added.
        final String searchAttributes[] = {
            DEV_NAME, DEV_STATUS, DEV_NODE, DEV_IP, DEV_MODEL, STATUS_CAUSE, TIME_STAMP
        };
        setSearchAttribute(searchAttributes);
    }

    public String devQueryType() {
        return "3";
    }

    public String ccmadminURL() {
        return "/CCMAdmin/gatewaylist.asp";
    }
}
