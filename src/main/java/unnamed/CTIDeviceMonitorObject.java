/*
 * Device monitor set up for CTI devices: it registers six name search criteria and the attributes
 * to fetch, and supplies a query type code and an admin page path.
 */
package unnamed;

class CTIDeviceMonitorObject extends DeviceMonitorObject
{
  CTIDeviceMonitorObject(String name)
  {
    super(name);
    addSearchByNameCriteria(new SearchAnyName());
    addSearchByNameCriteria(new SearchByDN());
    addSearchByNameCriteria(new SearchByDeviceName());
    addSearchByNameCriteria(new SearchByDeviceDesc());
    addSearchByNameCriteria(new SearchByIpAddress());
    addSearchByNameCriteria(new SearchByIpSubnet());

    setSearchAttribute(new String[] {DEV_NAME, DEV_STATUS, DEV_NODE, DEV_DN,DEV_IP, DEV_MODEL,  
                                     STATUS_CAUSE, TIME_STAMP});
  }
  public String devQueryType()
  {
    return "4";
  }
  public String ccmadminURL()
  {
    return "/CCMAdmin/Main.asp";
  }
}
