/*
 * A tab pane of device monitor panels that also handles device actions. Its constructor registers
 * it for persistence under its class name and as the listener shared by all device objects. A new
 * monitor is added to the selected tab, and a tab that already shows a table is first swapped for
 * a fresh panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DeviceMonitorTabPane extends MonitorTabPane implements DeviceActionListener
{
   public DeviceMonitorTabPane(String title)
   {
      super(title);
      addTab(title, new DeviceMonitorPanel());
      setSelectedIndex(0);
      // Both registrations are global, so a later instance takes over as the shared action
      // listener.
      ConfigManager.addPersistObject(getClass().getName(), this);
      DeviceMonitorObject._actionListener = this;
   }

   public DeviceMonitorPanel addDeviceMonitorPanel(DeviceMonitorObject dmo, Vector attributes)
   {
      // Every tab is assumed to hold a DeviceMonitorPanel, or this cast fails.
      DeviceMonitorPanel dmp = (DeviceMonitorPanel)getSelectedComponent();

      // A panel that already has a table is terminated and replaced at the same index. The title
      // and polling interval are carried over to the new panel.
      if (dmp._table != null)
      {
         int idx = getSelectedIndex();
         int pollInterval = dmp.getPollingInterval();
         String title = getTitleAt(idx);

         dmp.terminate();
         remove(dmp);
         dmp = new DeviceMonitorPanel();
         dmp.setPollingInterval(pollInterval);
         insertTab(title, null, dmp, null, idx);
         Utils.setTabPaneBackground(this);
         setSelectedComponent(dmp);
      }

      dmp.addDeviceMonitor(dmo, attributes);            
      return dmp;
   }
     
   public MonitorPanel createMonitorPanel()
   {
      return new DeviceMonitorPanel();
   }

   public JPopupMenu popupMenu(MouseEvent e)
   {
      JMenuItem reSelectMi = Utils.constructMenuItem("Re-Select",
                                           Env.FONT_PLAIN,
                                           new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               ((DeviceMonitorPanel)getSelectedComponent()).reSelectDevice();
            }
         });
      
      // Re-Select is enabled only once the current panel has been populated.
      reSelectMi.setEnabled(((DeviceMonitorPanel)getSelectedComponent())._isPopulated);

      
      JPopupMenu pm = super.popupMenu(e);
      pm.addSeparator();
      pm.add(reSelectMi);
      
      return pm;
   }
}
