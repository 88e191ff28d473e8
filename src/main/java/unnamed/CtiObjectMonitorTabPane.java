/*
 * A tab pane of CtiObjectMonitorPanels. It registers itself with ConfigManager for persistence and
 * becomes the static CtiObject._actionListener, so the CTI search wizard delivers its choice here.
 * addCtiObjectMonitorPanel fills the selected tab if that tab has no table yet. Otherwise it stops
 * that tab's panel and puts a new one in the same place, keeping its title and polling interval.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>The tabs of the "CTI Apps" side: each tab a CtiObjectMonitorPanel,
 * filled by the CTI search wizard (CtiObject._actionListener).</dd>
 * </dl>
 **/
public class CtiObjectMonitorTabPane extends MonitorTabPane implements CtiObjectActionListener
{
   public CtiObjectMonitorTabPane(String title)
   {
      super(title);
      addTab(title, new CtiObjectMonitorPanel());
      setSelectedIndex(0);
      ConfigManager.addPersistObject(getClass().getName(), this);
      CtiObject._actionListener = this;
   }

   public CtiObjectMonitorPanel addCtiObjectMonitorPanel(CtiObject ctiObject, Vector attributeList)
   {
      CtiObjectMonitorPanel cmp = (CtiObjectMonitorPanel)getSelectedComponent();

      // A non-null _table means the tab already shows a search. Its polling thread is terminated
      // before the panel is removed, so the old search does not keep running.
      if (cmp._table != null)
      {
         int idx = getSelectedIndex();
         int pollInterval = cmp.getPollingInterval();
         String title = getTitleAt(idx);

         cmp.terminate();
         remove(cmp);
         cmp = new CtiObjectMonitorPanel();
         cmp.setPollingInterval(pollInterval);
         // Inserting at the saved index keeps the tab order; the background is reapplied to the
         // new tab.
         insertTab(title, null, cmp, null, idx);
         Utils.setTabPaneBackground(this);
         setSelectedComponent(cmp);
      }

      cmp.addCtiObjectMonitor(ctiObject, attributeList);
      return cmp;
   }

   public MonitorPanel createMonitorPanel()
   {
      return new CtiObjectMonitorPanel();
   }

   public JPopupMenu popupMenu(MouseEvent e)
   {
      JMenuItem reSelectMi = Utils.constructMenuItem("Re-Select",
                                           Env.FONT_PLAIN,
                                           new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               ((CtiObjectMonitorPanel)getSelectedComponent()).reSelect();
            }
         });

      // Re-Select works on the tab's existing search, so it is enabled only after doQuery has set
      // one.
      reSelectMi.setEnabled(((CtiObjectMonitorPanel)getSelectedComponent())._ctiObjectQuery != null);

      JPopupMenu pm = super.popupMenu(e);
      pm.addSeparator();
      pm.add(reSelectMi);

      return pm;
   }
}
