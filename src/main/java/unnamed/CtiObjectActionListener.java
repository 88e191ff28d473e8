/*
 * Callback that builds and returns a CtiObjectMonitorPanel for a CtiObject and a chosen list of
 * attributes.
 */
package unnamed;

import java.util.EventListener;
import java.util.Vector;

interface CtiObjectActionListener extends EventListener
{
    //
    // Add a CtiObjectMonitorPanel for a CtiObject
    //
    public abstract CtiObjectMonitorPanel addCtiObjectMonitorPanel(CtiObject ctiObject,
                                                                   Vector attributeList);
}
