/*
 * Shows the results of a CTI manager search in a sortable JTable, refreshed by a polling thread.
 * addCtiObjectMonitor builds a table model over _rows and _selectedAttrs, and doQuery stores the
 * search and starts CtiQueryThread. populateData uses _tableModel and _ctiObject, so
 * addCtiObjectMonitor has to run before the first reply arrives. Each poll reads a reply on the
 * polling thread, fills one CachedObjectList per CTI manager through processTag, and turns the
 * refreshed lists into Object[] rows. Those rows are passed to populateData on the event thread,
 * which keeps the user's sort order. serialize and deserialize save and restore the interval, the
 * search and the column list as XML.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>One tab of the "CTI Apps" side: a table of the CTI applications,
 * devices or lines a CtiObjectQuery finds, one column per selected
 * attribute, refreshed at the polling interval.</dd>
 * </dl>
 **/
public class CtiObjectMonitorPanel extends MonitorPanel
{
   /**
    * Passed to PollingThread when CtiQueryThread is built; setPollingInterval can change it
    * afterwards.
    */
   public final static int POLLING_INTERVAL = 30;   // default polling interval in seconds

   CtiObject _ctiObject;               // applications, devices or lines
   CtiObjectQuery _ctiObjectQuery;     // the search, null until doQuery
   Vector _selectedAttrs;              // attribute names, the table columns
   JTable _table;                      // null until the panel is populated
   AbstractTableModel _tableModel;
   /**
    * populateData replaces this whole table rather than editing it, and copies the current
    * _sortColumn and _isAscending into the replacement.
    */
   SortableTable _rows = new SortableTable();   // Object[] rows of the table

   public CtiObjectMonitorPanel()
   {
      setLayout(new BorderLayout());
      // The thread is created here but not started; doQuery starts it once a search exists.
      _queryThread = new CtiQueryThread();
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Set up the table for a CtiObject with the attributes as columns.</dd>
    * </dl>
    **/
   public void addCtiObjectMonitor(CtiObject ctiObject, Vector attributeList)
   {
      _ctiObject = ctiObject;
      _selectedAttrs = attributeList;

      // The model reads _rows and _selectedAttrs on every call, so swapping _rows and firing
      // fireTableDataChanged is enough to show a new reply.
      _tableModel = new AbstractTableModel()
         {
            public int getRowCount()
            {
               return _rows.size();
            }

            public int getColumnCount()
            {
               return _selectedAttrs.size();
            }

            public String getColumnName(int column)
            {
               return (String)_selectedAttrs.elementAt(column);
            }

            public Object getValueAt(int row, int column)
            {
               // Each row holds one cell per selected attribute, in the order of _selectedAttrs,
               // as poll builds it.
               return ((Object[])_rows.elementAt(row))[column];
            }
         };

      _table = new JTable(_tableModel);
      _table.setFont(Env.FONT_PLAIN);
      _table.setPreferredScrollableViewportSize(new Dimension(250, 150));
      _table.getTableHeader().setReorderingAllowed(false);
      _table.getTableHeader().addMouseListener(new MouseAdapter()
         {
            public void mousePressed(MouseEvent e)
            {
               int index = _table.getTableHeader().columnAtPoint(e.getPoint());
               // columnAtPoint gives -1 when the press falls outside every column.
               if (index != -1)
               {
                  _rows._sortColumn = index;
                  // The direction flips on every header press, even when the column changes. For
                  // example, ascending on column 0, then a press on column 2, sorts column 2
                  // descending.
                  _rows._isAscending = !_rows._isAscending;
                  _rows.sortTable();
                  _tableModel.fireTableDataChanged();
               }
            }
         });

      // Clearing the panel first makes a repeated call replace the view instead of adding a second
      // scroll pane.
      removeAll();
      add(new JScrollPane(_table), BorderLayout.CENTER);
      revalidate();
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Open the search and poll it at the polling interval.</dd>
    * </dl>
    **/
   public void doQuery(CtiObjectQuery query)
   {
      // The search must be stored before start, because the thread's first poll reads
      // _ctiObjectQuery.
      _ctiObjectQuery = query;
      _queryThread.start();
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Open the selection wizard on this panel's search.</dd>
    * </dl>
    **/
   public void reSelect()
   {
      CtiObjectSelectionDialog dialog = new CtiObjectSelectionDialog(this);

      dialog.addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent e)
            {
               JDialog d = (JDialog)e.getSource();
               d.setVisible(false);
               d.dispose();
            }
         });

      dialog.setLocationRelativeTo(Env._parentFrame);
      dialog.setVisible(true);
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Show the items of a reply; called in the event thread.</dd>
    * </dl>
    **/
   void populateData(SortableTable rows)
   {
      // The incoming rows take the sort state of the shown rows and are sorted before the swap, so
      // the order chosen in the header holds across polls.
      rows._sortColumn = _rows._sortColumn;
      rows._isAscending = _rows._isAscending;
      rows.sortTable();
      _rows = rows;
      _tableModel.fireTableDataChanged();
      setStatus(rows.size() + " " + _ctiObject._name + " found");
   }

   // implement PersistentObject interface
   public String serialize()
   {
      String xml = "<PersistentObject Class=\"" + getClass().getName() +
                 "\" PollingInterval=\"" + getPollingInterval() + "\">";

      // The query, the CtiObject name and the columns are written only once doQuery has set a
      // search; otherwise only the interval is saved.
      if (_ctiObjectQuery != null)
      {
         xml += "<CtiObjectQuery CtiObject=\"" + XMLTagParser.XMLencode(_ctiObject._name) + "\">" +
              _ctiObjectQuery.serialize() + "</CtiObjectQuery>";
         xml += "<AttributeList>";
         for (int i = 0; i < _selectedAttrs.size(); i++)
         {
            xml += "<Attribute Name=\"" + _selectedAttrs.elementAt(i) + "\"/>";
         }
         xml += "</AttributeList>";
      }

      xml += "</PersistentObject>";
      return xml;
   }

   public Object deserialize(Node node, String version) throws Exception
   {
      CtiObject ctiObject = null;
      CtiObjectQuery query = null;
      Vector attrs = new Vector();
      NodeList children = node.getChildNodes();

      // The PollingInterval attribute must be present, since its value is parsed directly.
      setPollingInterval(Integer.parseInt(node.getAttributes().getNamedItem("PollingInterval").getNodeValue()));

      for (int i = 0; i < children.getLength(); i++)
      {
         Node child = children.item(i);

         if (child.getNodeName().equals("CtiObjectQuery"))
         {
            // The CtiObject is looked up by the saved name in CtiObjectTree._monitorObjectTable
            // and is null when the name is not there.
            ctiObject = (CtiObject)CtiObjectTree._monitorObjectTable.get(
               child.getAttributes().getNamedItem("CtiObject").getNodeValue());
            NodeList grandchildren = child.getChildNodes();
            for (int j = 0; j < grandchildren.getLength(); j++)
            {
               if (grandchildren.item(j).getNodeName().equals("PersistentObject"))
               {
                  // The search is rebuilt from the nested PersistentObject element by
                  // ConfigManager.createObjectFromNode; if there are several, the last one wins.
                  query = (CtiObjectQuery)ConfigManager.createObjectFromNode(grandchildren.item(j), version);
               }
            }
         }
         else if (child.getNodeName().equals("AttributeList"))
         {
            NodeList grandchildren = child.getChildNodes();
            for (int j = 0; j < grandchildren.getLength(); j++)
            {
               if (grandchildren.item(j).getNodeName().equals("Attribute"))
               {
                  attrs.addElement(grandchildren.item(j).getAttributes().getNamedItem("Name").getNodeValue());
               }
            }
         }
      }

      // Without both a known CtiObject and a restored search, the panel stays empty, keeping only
      // its polling interval.
      if (ctiObject != null && query != null)
      {
         addCtiObjectMonitor(ctiObject, attrs);
         doQuery(query);
      }
      return this;
   }

   /**
    * <dl>
    * <dt><b>Description:</b></dt>
    * <dd>Opens the CTI manager search, polls it and closes it on terminate.
    * The reply holds one element per CTI manager, each with one element per
    * item; the items are kept per CTI manager in CachedObjectLists.</dd>
    * </dl>
    **/
   class CtiQueryThread extends PollingThread implements XMLTagListener
   {
      XMLTagParser _parser;         // the parser
      String _queryId;              // the open search, null if none
      /**
       * Lists are kept across polls and matched by CTI manager name, so a manager reappearing in a
       * reply reuses its list.
       */
      Vector _ctiMgrLists;          // CachedObjectList per CTI manager
      CachedObjectList _current;    // the CTI manager being read
      /**
       * Set only by an AST_OK CtiReply; poll clears it first, so a failed or empty read leaves the
       * table untouched.
       */
      boolean _isQuerySuccess;

      CtiQueryThread()
      {
         super(POLLING_INTERVAL);
         _parser = new XMLTagParser();
         _parser.setTagListener(this);
         _ctiMgrLists = new Vector();
      }

      public void poll()
      {
         _isQuerySuccess = false;
         // With no open search, whether on the first poll or after the server lost the id, the
         // search is opened; otherwise the open search is polled by its id.
         if (_queryId == null)
         {
            _parser.readDocument(UrlFactory.openCtiMgrSearchURL(_ctiObjectQuery));
         }
         else
         {
            _parser.readDocument(UrlFactory.pollCtiURL(_queryId));
         }

         if (_isQuerySuccess)
         {
            final SortableTable rows = new SortableTable();
            for (Enumeration e = _ctiMgrLists.elements(); e.hasMoreElements();)
            {
               CachedObjectList objects = (CachedObjectList)e.nextElement();
               // processTag clears hasPolled on every list at the CtiReply tag and sets it again
               // only for the managers named in this reply, so an absent manager adds no rows even
               // though its old list is kept.
               if (!objects.hasPolled())
               {
                  continue;
               }
               for (Enumeration e2 = objects.elements(); e2.hasMoreElements();)
               {
                  CtiObjectAttribute attr = (CtiObjectAttribute)e2.nextElement();
                  Object[] row = new Object[_selectedAttrs.size()];
                  for (int i = 0; i < row.length; i++)
                  {
                     // One cell per selected column, taken from the item by attribute name.
                     row[i] = attr.getAttrValue((String)_selectedAttrs.elementAt(i));
                  }
                  rows.addElement(row);
               }
            }

            // Rows are built on the polling thread; the final local carries them to the event
            // thread, where populateData touches Swing.
            SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     populateData(rows);
                  }
               });
         }

         // The timer is started by the first poll that finds it stopped; later polls leave it
         // running.
         if (!_timer.isRunning())
         {
            _timer.start();
         }
      }

      public void cleanup()
      {
         if (_queryId != null)
         {
            // The listener is removed before the close request so the close reply's tags neither
            // change the lists nor set a new _queryId.
            _parser.setTagListener(null);
            _parser.readDocument(UrlFactory.closeCtiMgrSearchURL(_queryId));
            _queryId = null;
         }
      }

      public void processTag(String tag, Attributes attributes)
      {
         if (tag.equals("CtiReply"))
         {
            final int rc = Integer.parseInt(attributes.getValue("ReturnCode"));
            if (rc == AstError.AST_OK)
            {
               // A reply without RequestId keeps the current id.
               if (attributes.getValue("RequestId") != null)
               {
                  _queryId = attributes.getValue("RequestId");
               }
               for (Enumeration e = _ctiMgrLists.elements(); e.hasMoreElements();)
               {
                  ((CachedObjectList)e.nextElement()).setHasPolled(false);
               }
               // Until a CtiReplyNode arrives, item tags have no list and are ignored.
               _current = null;
               _isQuerySuccess = true;
               return;
            }

            final String error;
            if (rc == AstError.AST_INVALID_QUERY_ID)
            {
               // the server lost the search: open it again on the next poll
               _queryId = null;
               error = "CTI search failed. Web server might have been restarted. Retry on next poll.";
            }
            else
            {
               // A code within the table is shown from AST_ERROR_STR; a larger one uses the
               // reply's ErrorStr text.
               error = "CTI search failed. Error=" +
                       (rc < AstError.AST_ERROR_STR.length ? AstError.AST_ERROR_STR[rc] : attributes.getValue("ErrorStr"));
            }
            // The message is shown on the event thread; _isQuerySuccess stays false, so this poll
            // does not update the table.
            SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     setError(error);
                  }
               });
         }
         else if (tag.equals("CtiReplyNode"))
         {
            String name = attributes.getValue("Name");
            // The manager's existing list is reused when its name matches, or a new one is added;
            // either way it is emptied and marked as polled, and the item tags that follow fill
            // it.
            _current = null;
            for (Enumeration e = _ctiMgrLists.elements(); e.hasMoreElements();)
            {
               CachedObjectList objects = (CachedObjectList)e.nextElement();
               if (objects._node.equals(name))
               {
                  _current = objects;
               }
            }
            if (_current == null)
            {
               _current = new CachedObjectList(name);
               _ctiMgrLists.addElement(_current);
            }
            _current.removeAllObjects();
            _current.setHasPolled(true);
         }
         else if (_current != null)
         {
            // Any other tag after a CtiReplyNode is taken as one item of that manager, stored from
            // its attributes.
            _current.addObject(attributes);
         }
      }
   }
}
