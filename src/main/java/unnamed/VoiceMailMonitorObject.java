/*
 * Sets up a device monitor for voicemail devices: it registers six name-based search criteria in
 * order, sets the attributes a search returns, and supplies query type "5" and the voicemail admin
 * page path.
 */
package unnamed;

 class VoiceMailMonitorObject extends DeviceMonitorObject
{
   VoiceMailMonitorObject(String title) {
       super(title);
       addSearchByNameCriteria(new SearchAnyName());
       addSearchByNameCriteria(new SearchByDN());
       addSearchByNameCriteria(new SearchByDeviceName());
       addSearchByNameCriteria(new SearchByDeviceDesc());
       addSearchByNameCriteria(new SearchByIpAddress());
       addSearchByNameCriteria(new SearchByIpSubnet());
       String[] searchAttr = {DEV_NAME, DEV_STATUS, DEV_NODE, DEV_IP, DEV_MODEL,
          STATUS_CAUSE, TIME_STAMP};
       setSearchAttribute(searchAttr);
   }

   public String devQueryType() { return "5"; }
   public String ccmadminURL() { return UrlFactory.CM_VOICEMAIL_URI; }
}
