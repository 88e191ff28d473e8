/*
 * DeviceMonitorPanel shows, in a sortable table, the devices found by a device search, and
 * DeviceQueryThread fetches them. addDeviceMonitor builds the table and doQuery starts the thread.
 * Each poll reads an open, poll or database-only search reply on the polling thread; processTag
 * gathers the devices into one DeviceList per reply node. The lists, or an error, are then handed
 * to the event thread, where populateData rebuilds the rows. Each row carries its DeviceAttribute
 * as a last cell that the model never shows, and the row popup reads it from there.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>One tab of the Devices pane: the devices a DeviceQuery finds, one row
 * per device and one column per selected attribute, polled at the panel's
 * interval. A row's popup opens the gateway port status, the CTI application
 * information or the device's web page.</dd>
 * </dl>
 **/
public class DeviceMonitorPanel extends MonitorPanel
{
   // default polling interval in seconds (as ConfigManager.defaultCfg saves it)
   public final static int POLLING_INTERVAL = 600;

   /**
    * Null until doQuery; isDbOnly treats null as not database-only.
    */
   DeviceQuery         _deviceQuery;
   DeviceMonitorObject _deviceMonitorObject;
   Vector              _selectedAttrs;
   /**
    * Each row has one cell per selected attribute plus the DeviceAttribute as its final element,
    * which getColumnCount leaves out.
    */
   SortableTable       _table;             // rows: attribute values + DeviceAttribute
   DeviceTableModel    _tableModel;
   JTable              _jTable;
   boolean             _isPopulated = false;

   public DeviceMonitorPanel()
   {
      setLayout(new BorderLayout());
      _queryThread = new DeviceQueryThread(this);
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Set up the device table for the given device class and attributes.</dd>
    * </dl>
    **/
   public void addDeviceMonitor(DeviceMonitorObject dmo, Vector attributes)
   {
      _deviceMonitorObject = dmo;
      _selectedAttrs = attributes;
      _isPopulated = (dmo != null);
      _table = new SortableTable();
      _tableModel = new DeviceTableModel();
      _jTable = new JTable(_tableModel);
      _jTable.setFont(Env.FONT_PLAIN);
      _jTable.setPreferredScrollableViewportSize(new Dimension(250, 150));
      _jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _jTable.addMouseListener(new MouseAdapter()
         {
            // The popup trigger can come on press or on release depending on the platform, so both
            // events go through the same check.
            public void mousePressed(MouseEvent e)
            {
               mouseReleased(e);
            }

            public void mouseReleased(MouseEvent e)
            {
               int row = _jTable.rowAtPoint(e.getPoint());
               if (e.isPopupTrigger() && row != -1)
               {
                  // The row under the pointer is selected first, so the highlight matches the
                  // device the popup acts on.
                  _jTable.setRowSelectionInterval(row, row);
                  popupMenu(device(row)).show(_jTable, e.getX(), e.getY());
               }
            }
         });
      _jTable.getTableHeader().addMouseListener(new MouseAdapter()
         {
            public void mouseClicked(MouseEvent e)
            {
               // The model index is taken because columns can be dragged into a new view order. A
               // click outside every column yields -1 and is ignored.
               int col = _jTable.convertColumnIndexToModel(
                  _jTable.getColumnModel().getColumnIndexAtX(e.getX()));
               if (col == -1)
                  return;
               // A click on the current sort column flips its direction, and a click on a new
               // column starts ascending. For example, ascending on column 1: clicking column 1
               // gives descending, then clicking column 3 gives ascending.
               _table._isAscending = (col == _table._sortColumn) ? !_table._isAscending : true;
               _table._sortColumn = col;
               _table.sortTable();
               _tableModel.fireTableDataChanged();
            }
         });
      add(new JScrollPane(_jTable), BorderLayout.CENTER);
      revalidate();
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Start the search: polled at the panel's interval, or run once for a
    * search of the devices only in the database.</dd>
    * </dl>
    **/
   public void doQuery(DeviceQuery query)
   {
      // Stored before start because the thread reads _panel._deviceQuery on its first poll.
      _deviceQuery = query;
      _queryThread.start();
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Open the device selection wizard on this panel's query.</dd>
    * </dl>
    **/
   public void reSelectDevice()
   {
      DeviceSelectionDialog dsd = new DeviceSelectionDialog(this);
      dsd.addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent e)
            {
               JDialog d = (JDialog)e.getSource();
               d.setVisible(false);
               d.dispose();
            }
         });
      dsd.setLocationRelativeTo(Env._parentFrame);
      dsd.setVisible(true);
   }

   boolean isDbOnly()
   {
      return (_deviceQuery != null && "dbonly".equals(_deviceQuery._subSystem));
   }

   /**
    * A database-only search is read without a timer, so it is not polled at the interval.
    */
   public boolean isPollingDisabled()
   {
      return isDbOnly();
   }

   DeviceAttribute device(int row)
   {
      Object[] r = (Object[])_table.elementAt(row);
      // The DeviceAttribute is stored as the last cell of each row by populateData.
      return (DeviceAttribute)r[r.length - 1];
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>The popup of a device row: what DeviceAttribute allows for it.</dd>
    * </dl>
    **/
   JPopupMenu popupMenu(final DeviceAttribute dev)
   {
      // Each item captures the row's DeviceAttribute, so it acts on the clicked device even if a
      // refresh replaces the rows first. Each item is enabled only when that device supports it.
      JMenuItem portMi = Utils.constructMenuItem("Port Status...",
                                                 Env.FONT_PLAIN,
                                                 new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               PortStatusDialogMgr.launchPortStatusDialog(dev);
            }
         });
      portMi.setEnabled(dev.canMonitorChannelStatus());

      JMenuItem appMi = Utils.constructMenuItem("Application Information...",
                                                Env.FONT_PLAIN,
                                                new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // The application dialog is opened for the device's name attribute.
               AppInformationDialog d = new AppInformationDialog(
                  dev.getAttrValue(DeviceMonitorObject.DEV_NAME));
               d.addWindowListener(new WindowAdapter()
                  {
                     public void windowClosing(WindowEvent we)
                     {
                        ((JDialog)we.getSource()).setVisible(false);
                        ((JDialog)we.getSource()).dispose();
                     }
                  });
               d.setLocationRelativeTo(Env._parentFrame);
               d.setVisible(true);
            }
         });
      appMi.setEnabled(dev.isCtiControllable());

      JMenuItem webMi = Utils.constructMenuItem("Device Web Page",
                                                Env.FONT_PLAIN,
                                                new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Opens the root path on the device's IP address.
               UrlFactory.openURL(dev.getAttrValue(DeviceMonitorObject.DEV_IP), "/");
            }
         });
      webMi.setEnabled(dev.hasHTTPD());

      JPopupMenu pm = new JPopupMenu();
      pm.add(portMi);
      pm.add(appMi);
      pm.add(webMi);
      return pm;
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Show the devices of a reply, in the event thread.</dd>
    * </dl>
    **/
   void populateData(Vector deviceLists)
   {
      // The same SortableTable the model reads is emptied and refilled, so its sort column and
      // direction carry over to the new rows.
      _table.removeAllElements();
      for (Enumeration e = deviceLists.elements(); e.hasMoreElements();)
      {
         for (Enumeration d = ((DeviceList)e.nextElement()).elements(); d.hasMoreElements();)
         {
            DeviceAttribute dev = (DeviceAttribute)d.nextElement();
            // One extra cell holds the DeviceAttribute; for example, 3 selected attributes give
            // rows of length 4 with the device at index 3.
            Object[] row = new Object[_selectedAttrs.size() + 1];
            for (int i = 0; i < _selectedAttrs.size(); i++)
               row[i] = dev.getAttrValue((String)_selectedAttrs.elementAt(i));
            row[row.length - 1] = dev;
            _table.addElement(row);
         }
      }
      // Sorting with the kept settings preserves the user's order across polls.
      _table.sortTable();
      _tableModel.fireTableDataChanged();
      setStatus(_table.size() + " device(s) found");
   }

   class DeviceTableModel extends AbstractTableModel
   {
      public int getRowCount()
      {
         return _table.size();
      }

      public int getColumnCount()
      {
         return _selectedAttrs.size();
      }

      public String getColumnName(int col)
      {
         return (String)_selectedAttrs.elementAt(col);
      }

      public Object getValueAt(int row, int col)
      {
         return ((Object[])_table.elementAt(row))[col];
      }
   }

   /**
    * Implemented from PersistentObject
    */
   public String serialize()
   {
      String xml = "<PersistentObject Class=\"" + getClass().getName() + "\"" +
                 " PollingInterval=\"" + getPollingInterval() + "\">";
      // The query, the device class name and the columns are written only once doQuery has set a
      // search.
      if (_deviceQuery != null)
      {
         xml += "<DeviceQuery DeviceName=\"" +
              XMLTagParser.XMLencode(_deviceMonitorObject._name) + "\">";
         xml += _deviceQuery.serialize();
         xml += "<AttributeList>";
         for (Enumeration e = _selectedAttrs.elements(); e.hasMoreElements();)
            xml += "<Attribute Name=\"" + XMLTagParser.XMLencode((String)e.nextElement()) + "\"/>";
         xml += "</AttributeList>";
         xml += "</DeviceQuery>";
      }
      xml += "</PersistentObject>";
      return xml;
   }

   /**
    * Implemented from PersistentObject
    */
   public Object deserialize(Node node, String version) throws Exception
   {
      setPollingInterval(Integer.parseInt(
         node.getAttributes().getNamedItem("PollingInterval").getNodeValue()));

      NodeList list = node.getChildNodes();
      for (int i = 0; i < list.getLength(); i++)
      {
         Node dqNode = list.item(i);
         // Only element nodes named DeviceQuery are used, so whitespace text between elements is
         // skipped; each one sets up the table and starts its search.
         if (dqNode.getNodeType() != Node.ELEMENT_NODE ||
             !dqNode.getNodeName().equals("DeviceQuery"))
            continue;

         String name = dqNode.getAttributes().getNamedItem("DeviceName").getNodeValue();
         DeviceQuery query = null;
         Vector attrs = new Vector();
         NodeList children = dqNode.getChildNodes();
         for (int j = 0; j < children.getLength(); j++)
         {
            Node child = children.item(j);
            if (child.getNodeType() != Node.ELEMENT_NODE)
               continue;
            if (child.getNodeName().equals("PersistentObject"))
               query = (DeviceQuery)ConfigManager.createObjectFromNode(child, version);
            else
            if (child.getNodeName().equals("AttributeList"))
            {
               NodeList attrNodes = child.getChildNodes();
               for (int k = 0; k < attrNodes.getLength(); k++)
                  if (attrNodes.item(k).getNodeType() == Node.ELEMENT_NODE)
                     attrs.addElement(attrNodes.item(k).getAttributes().
                                      getNamedItem("Name").getNodeValue());
            }
         }
         // The device class is looked up by the saved name in DeviceDomTree._monitorObjectTable.
         addDeviceMonitor((DeviceMonitorObject)DeviceDomTree._monitorObjectTable.get(name), attrs);
         doQuery(query);
      }
      return this;
   }
}

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Polls the device search of a DeviceMonitorPanel: OpenDeviceSearch on
 * the first poll, PollDevice after, CloseDeviceSearch at the end; a search of
 * the devices only in the database runs once (DeviceSearch).</dd>
 * </dl>
 **/
class DeviceQueryThread extends PollingThread implements XMLTagListener
{
   XMLTagParser       _parser;
   DeviceMonitorPanel _panel;
   String             _queryId;       // RequestId of the open search
   Vector             _deviceLists;   // DeviceList per node of the last reply
   /**
    * Set only by an AST_OK DeviceReply during this poll's read.
    */
   boolean            _isQuerySuccess;
   /**
    * The error text of this poll, or null when there is none.
    */
   String             _error;

   DeviceQueryThread(DeviceMonitorPanel panel)
   {
      super(DeviceMonitorPanel.POLLING_INTERVAL);
      _panel = panel;
      _parser = new XMLTagParser();
      _parser.setTagListener(this);
   }

   public void poll()
   {
      _isQuerySuccess = false;
      _error = null;
      // A fresh list each poll, because the previous list may still be in use by the event thread.
      _deviceLists = new Vector();
      // A database-only search is sent without a request id, and this branch never starts the
      // timer.
      if (_panel.isDbOnly())
         _parser.readDocument(UrlFactory.searchDeviceURL(_panel._deviceQuery));
      else
      {
         if (_queryId == null)
            _parser.readDocument(UrlFactory.queryDeviceURL(_panel._deviceQuery));
         else
            _parser.readDocument(UrlFactory.pollDeviceURL(_queryId));
         if (!_timer.isRunning())
            _timer.start();
      }

      // The fields are copied into finals because the next poll resets them; the runnable then
      // shows this poll's own result.
      final Vector deviceLists = _deviceLists;
      final boolean isQuerySuccess = _isQuerySuccess;
      final String error = _error;
      SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               // When no DeviceReply was read, both checks fail and the panel is left unchanged.
               if (isQuerySuccess)
                  _panel.populateData(deviceLists);
               else
               if (error != null)
                  _panel.setError(error);
            }
         });
   }

   public void cleanup()
   {
      // The server-side search is closed, then the id is cleared so a restarted thread opens a new
      // one.
      if (_queryId != null)
         _parser.readDocument(UrlFactory.removeDeviceQueryURL(_queryId));
      _queryId = null;
   }

   public void processTag(String tag, Attributes attributes)
   {
      if (tag.equals("DeviceReply"))
      {
         int rc = Integer.parseInt(attributes.getValue("ReturnCode"));
         if (rc == AstError.AST_OK)
         {
            _isQuerySuccess = true;
            // A reply without RequestId, such as a database-only search, keeps the current id.
            if (attributes.getValue("RequestId") != null)
               _queryId = attributes.getValue("RequestId");
         }
         else
         if (rc == AstError.AST_INVALID_QUERY_ID)
         {
            _error = "Device query failed. Web server might have been restarted. Retry on next poll.";
            // Clearing the id makes the next poll send a fresh open request instead of polling a
            // search the server no longer has.
            _queryId = null;
         }
         else
            _error = "Device search failed. Error=" +
                     ((attributes.getValue("ErrorStr") != null) ? attributes.getValue("ErrorStr") :
                      (rc < AstError.AST_ERROR_STR.length) ? AstError.AST_ERROR_STR[rc] : String.valueOf(rc));
      }
      else
      if (tag.equals("ReplyNode"))
         _deviceLists.addElement(new DeviceList(attributes.getValue("Name")));
      else
      if (tag.equals("Device") && !_deviceLists.isEmpty())
         ((DeviceList)_deviceLists.lastElement()).addDevice(attributes);
   }
}
