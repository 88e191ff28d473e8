/*
 * Callback that builds a device monitor panel for a chosen object and attribute list.
 */
package unnamed;

import java.util.EventListener;
import java.util.Vector;

interface  DeviceActionListener  extends EventListener {

    public DeviceMonitorPanel addDeviceMonitorPanel(
        DeviceMonitorObject selectedObject, Vector attributeList);

}
