/*
 * Shows one table row per node, with its directory server address, directory type, connection
 * status and replication status, refreshed on demand. update() starts an UpdateThread, which holds
 * the querier's lock and runs DirectoryQuerier.update on the Swing event thread. That method shows
 * a placeholder row, posts an XML directory request and rebuilds the rows as processTag receives
 * the reply tags. The querier's row list and its name-to-row map are shared state: the table model
 * takes its row count from the map and its cells from the list, so the two must always hold the
 * same rows.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.xml.sax.Attributes;

class DirectoryServerPane extends JPanel implements ActionListener, ResourceUsagePane
{
    DirectoryInfoPane _infoPane;
    DirectoryQuerier _querier;
    /**
     * Set true before each query; processTag clears it when a DirectoryReply carries a non-OK
     * return code, and update then checks it to decide whether the placeholder reads Update
     * Failed.
     */
    boolean _isQueryOK;
    /**
     * Created by DirectoryInfoPane's constructor and shared by both status columns.
     */
    DefaultTableCellRenderer _statusColumnRenderer;
    UpdateThread _updateThread;
    /**
     * Becomes false as soon as the first update thread starts, whether or not that query later
     * succeeds.
     */
    boolean _isFirstQuery = true;

    /**
     * The querier must exist before the info pane is built, because DirectoryInfoPane's
     * constructor writes sort settings into this pane's querier and stores its renderer on this
     * pane.
     */
    public DirectoryServerPane()
    {
        _querier = new DirectoryQuerier();
        _infoPane = new DirectoryInfoPane(this);
        _infoPane.setAlignmentX(Component.CENTER_ALIGNMENT);
        Container container = Utils.createYPanel();
        container.add(Utils.createYGap());
        container.add(_infoPane);
        container.add(Utils.createYGap());
        add(container);
    }

    public void actionPerformed(ActionEvent actionevent)
    {
    }

    /**
     * Returns at once; the query runs on a new thread. Each call starts another thread, and the
     * lock on _querier makes overlapping refreshes run one after the other.
     */
    public void update()
    {
	_updateThread = new UpdateThread(this);
        _updateThread.start();
	_isFirstQuery = false;
    }

    public void terminate()
    {
        _querier.terminate();
    }

    public boolean isFirstQuery()
    {
	return _isFirstQuery;
    }

    static class UpdateThread extends Thread
    {

	UpdateThread(DirectoryServerPane pane)
	{
	    _pane = pane;
	}

	public void run()
	{
	    // Holding the querier's lock keeps one refresh from clearing the rows while another is
	    // still filling them.
	    synchronized(_pane._querier)
	    {
		// on the event thread, where the table reads the rows
		try
		{
		    // invokeAndWait blocks this thread until the querier update has finished; an
		    // interrupt, or an exception thrown inside update, is printed and dropped.
		    SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
			    _pane._querier.update();
			}
		    });
		}
		catch(Exception exception)
		{
		    exception.printStackTrace();
		}
	    }
	}

	private final DirectoryServerPane _pane;
    }

    /**
     * Receives the parsed reply tags and keeps the rows as String arrays, each stored both in the
     * ordered list and in the map under its node name.
     */
    class DirectoryQuerier implements XMLTagListener
    {
        /**
         * Rows in display order; sorting reorders this list, and getValueAt reads from it.
         */
        SortableTable _directoryAttrTable;
        /**
         * Maps node name to the same array object that is in the list, so writing through either
         * one changes what the table shows.
         */
        Hashtable _directoryNameToAttrTable;
        XMLTagParser _parser;
        String _host;

        DirectoryQuerier()
        {
            _parser = new XMLTagParser();
            _parser.setTagListener(this);
            _directoryAttrTable = new SortableTable() {
                // Orders two elements by the lowercased attribute of the current sort column; when
                // ascending, a comes first if its value is smaller, otherwise if it is larger, so
                // with descending order "b" comes before "a".
                protected boolean isLess(Object a,
					 Object b) {
                    DeviceAttribute attrA = (DeviceAttribute) a;
                    DeviceAttribute attrB = (DeviceAttribute) b;
                    String columnName = _infoPane._tableModel.getColumnName(_sortColumn);
                    String valueA = attrA.getAttrValue(columnName).toLowerCase();
                    String valueB = attrB.getAttrValue(columnName).
                        toLowerCase();
                    return ((_isAscending) ? ((valueA.compareTo(valueB)) < 0) : ((valueA.
                        compareTo(valueB)) > 0));
                }
            };
            _directoryNameToAttrTable = new Hashtable();
        }

        /**
         * Runs on the event thread. It shows a wait cursor, replaces all rows with one
         * placeholder, repaints, blocks while the request is read and parsed, marks failure if
         * needed, and repaints again before restoring the cursor.
         */
        public void update()
        {
            // The dialog class is looked up once and cached in resourceUsageDialogClass;
            // getAncestorOfClass gives null when this pane is not inside such a dialog, and the
            // cursor is then left untouched.
            ResourceUsageDialog resourceusagedialog = (ResourceUsageDialog)SwingUtilities.getAncestorOfClass(resourceUsageDialogClass==null?(resourceUsageDialogClass = loadClass("unnamed.ResourceUsageDialog")):resourceUsageDialogClass, DirectoryServerPane.this);
            Cursor cursor = null;
            if(resourceusagedialog != null)
            {
                cursor = resourceusagedialog.getCursor();
                Utils.setCursor(resourceusagedialog, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            _isQueryOK = true;
            _directoryNameToAttrTable.clear();
            _directoryAttrTable.removeAllElements();
            // The placeholder has one cell per column, each reading Updating.
            String placeholderRow[] = new String[_infoPane._colNames.length];
            for(int i = 0; i < _infoPane._colNames.length; i++)
                placeholderRow[i] = "Updating";

            _directoryAttrTable.addElement(placeholderRow);
            // The row count comes from the map's size, so the placeholder must also be in the map
            // or the table would show zero rows.
            _directoryNameToAttrTable.put("dummy", placeholderRow);
            _infoPane.update();
            // readDocument calls processTag for each tag before it returns, so the rows are final
            // once this line completes.
            _parser.readDocument(UrlFactory.QueryRisInputStream("<?xml version=\"1.0\"?><DirectoryRequest/>"));
            // The placeholder array is changed in place. This is visible only while it is still in
            // the list, which means no DirectoryReply tag has cleared the rows.
            if(!_isQueryOK)
            {
                for(int j = 0; j < _infoPane._colNames.length; j++)
                    placeholderRow[j] = "Update Failed";

            }
            _infoPane.update();
            if(resourceusagedialog != null)
                Utils.setCursor(resourceusagedialog, cursor);
        }

        public void terminate()
        {
            _updateThread = null;
        }

        /**
         * A DirectoryReply tag resets all rows, removing the placeholder, and records a bad return
         * code. Each DirectoryReplyNode fills the row for its CmNodeName, reusing the existing
         * row, so a repeated node name overwrites one row instead of adding a second.
         */
        public void processTag(String tagName, Attributes attributes)
        {
            if(tagName.equals("DirectoryReply"))
            {
                _directoryNameToAttrTable.clear();
                _directoryAttrTable.removeAllElements();
                // Integer.parseInt throws when ReturnCode is missing or not numeric.
                int returnCode = Integer.parseInt(attributes.getValue("ReturnCode"));
                if(returnCode != AstError.AST_OK)
                    _isQueryOK = false;
            } else
            {
                if(tagName.equals("DirectoryReplyNode"))
                {
                    String cmNodeName = attributes.getValue("CmNodeName");
                    int returnCode = Integer.parseInt(attributes.getValue("ReturnCode"));
                    String row[] = (String[])_directoryNameToAttrTable.get(cmNodeName);
                    if(row == null)
                    {
                        row = new String[_infoPane._colNames.length];
                        _directoryAttrTable.addElement(row);
                        _directoryNameToAttrTable.put(cmNodeName, row);
                    }
                    // On success the five columns are built from the node's attributes, in the
                    // same order as _colNames.
                    if(returnCode == AstError.AST_OK)
                    {
                        attributes.getValue("DirHostName");
                        String dirIpAddress = attributes.getValue("DirIpAddress");
                        String dirPort = attributes.getValue("DirPort");
                        String connectionStatus = attributes.getValue("DirConnectionStatus");
                        String replicationStatus = attributes.getValue("DirReplicationStatus");
                        String dirType = attributes.getValue("DirType");
                        String connLdapReturnCode = attributes.getValue("DirConnLdapReturnCode");
                        String replLdapReturnCode = attributes.getValue("DirReplLdapReturnCode");
                        row[0] = cmNodeName;
                        // Joins the IP address and port with a colon; a missing attribute is
                        // appended as the text null.
                        row[1] = (new StringBuffer()).append(dirIpAddress).append(":").append(dirPort).toString();
                        if(dirType.equals(DirectoryMonitor.TYPE_EMBEDDED))
                            row[2] = "Embedded";
                        else
                        if(dirType.equals(DirectoryMonitor.TYPE_ACTIVEDIRECTORY))
                            row[2] = "ActiveDirectory";
                        else
                        if(dirType.equals(DirectoryMonitor.TYPE_NETSCAPEDIRECTORY))
                            row[2] = "NetscapeDirectory";

                        // throws NumberFormatException on a non-numeric status
                        new Integer(connectionStatus);
                        // Connection status codes map to text. An LDAP error adds
                        // DirConnLdapReturnCode, so a code of "7" gives "Not Operational(LDAP
                        // Error, RC = 7)", and any code not listed gives Not Operational(Unknown).
                        if(connectionStatus.equals(DirectoryMonitor.DIR_SUCCESS))
                            row[3] = "Operational(Success)";
                        else
                        if(connectionStatus.equals(DirectoryMonitor.DIR_LDAP_ERR))
                            row[3] = (new StringBuffer()).append("Not Operational(LDAP Error, RC = ").append(connLdapReturnCode).append(")").toString();
                        else
                        if(connectionStatus.equals(DirectoryMonitor.DIR_OPEN_REGISTRY_ERR))
                            row[3] = "Not Operational(Open Registry Error)";
                        else
                        if(connectionStatus.equals(DirectoryMonitor.DIR_QUERY_REGISTRY_ERR))
                            row[3] = "Not Operational(Query Registry Error)";
                        else if(connectionStatus.equals(DirectoryMonitor.DIR_AUTHENTICATE_ERR))
                            row[3] = "Not Operational(Authentication failed)";
                        else
                            row[3] = "Not Operational(Unknown)";
                        new Integer(replicationStatus);
                        // Replication status uses the same scheme, adding DirReplLdapReturnCode
                        // for LDAP errors. Publisher nodes and directories that are not embedded
                        // are shown as N/A rather than as errors.
                        if(replicationStatus.equals(DirectoryMonitor.DIR_SUCCESS))
                            row[4] = "Operational(Success)";
                        else
                        if(replicationStatus.equals(DirectoryMonitor.DIR_PUBLISHER))
                            row[4] = "N/A(Publisher Node)";
                        else
                        if(replicationStatus.equals(DirectoryMonitor.DIR_NOT_DCD_ERR))
                            row[4] = "N/A(NOT Embedded Directory)";
                        else
                        if(replicationStatus.equals(DirectoryMonitor.DIR_LDAP_ERR))
                            row[4] = (new StringBuffer()).append("Not Operational(LDAP Error, RC = ").append(replLdapReturnCode).append(")").toString();
                        else
                        if(replicationStatus.equals(DirectoryMonitor.DIR_FIND_PUBLISHER_ERR))
                            row[4] = "Not Operational(Publisher Error)";
                        else if(replicationStatus.equals(DirectoryMonitor.DIR_AUTHENTICATE_ERR))
                            row[4] = "Not Operational(Authentication failed)";
                        else
                            row[4] = "Not Operational(Unknown)";
                    } else
                    if(returnCode == AstError.AST_RIS_DOWN)
                    {
                        // When the node reports AST_RIS_DOWN, only the name is known; the status
                        // cells say why.
                        row[0] = cmNodeName;
                        row[1] = "Unknown";
                        row[2] = "Unknown";
                        row[3] = "Unknown(RIS Down)";
                        row[4] = "Unknown(RIS Down)";
                    } else
                    {
                        // For any other return code, every cell except the name reads Unknown.
                        row[0] = cmNodeName;
                        row[1] = row[2] = row[3] = row[4] = "Unknown";
                    }
                }
            }
        }

	/**
	 * Wraps the checked ClassNotFoundException in an Error, so the lookup can be used inside an
	 * expression such as the cached class lookup in update.
	 */
	static Class loadClass(String className)
	{
	    try
	    {
		return Class.forName(className);
	    }
	    catch(ClassNotFoundException classnotfoundexception)
	    {
		throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    }
	}

        static Class resourceUsageDialogClass;

    }

    /**
     * Holds the table. Its model reads straight from the querier's list and map without copying,
     * so a repaint shows whatever those structures hold at that moment.
     */
    static class DirectoryInfoPane extends JPanel
    {
	DirectoryInfoPane(DirectoryServerPane pane)
        {
	    _serverPane = pane;
            // The index of each name matches the row array index filled by processTag, and the
            // renderer setup below looks up the two status columns by these exact strings.
            _colNames = (new String[] {
                "CallManager Node", "Directory Server", "Directory Type", "Connection Status(Reason)", "Replication Status(Reason)"
            });
            _tableModel = new AbstractTableModel() {

		static Class loadClass(String className)
		{
		    try
		    {
			return Class.forName(className);
		    }
		    catch(ClassNotFoundException classnotfoundexception)
		    {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		    }
		}

                public int getColumnCount() {
                    return _colNames.length;
                }

                public int getRowCount() {
                    // Row count comes from the map, while cells come from the list; the two must
                    // stay the same size.
                    return _serverPane._querier._directoryNameToAttrTable.size();
                }

                public String getColumnName(int columnIndex) {
                    return _colNames[columnIndex];
                }

                public Class getColumnClass(int columnIndex) {
                    // Every column is reported as String; the class is loaded once and cached in
                    // stringClass.
                    return stringClass==null?(stringClass = loadClass("java.lang.String")):stringClass;
                }

                public boolean isCellEditable(int rowIndex,
                                              int columnIndex) {
                    return false;
                }

                public Object getValueAt(int rowIndex,
                                         int columnIndex) {
                    String rowValues[] = (String[])_serverPane._querier._directoryAttrTable.
                        elementAt(rowIndex);
                    return rowValues[columnIndex];
                }

                static Class stringClass;

            };
            _table = new JTable(_tableModel);
            _table.setFont(Env.FONT_PLAIN);
            _table.setPreferredScrollableViewportSize(new Dimension(520, 320));
            _table.getTableHeader().setReorderingAllowed(false);
            _table.getTableHeader().addMouseListener(new MouseAdapter() {

                public void mousePressed(MouseEvent mouseevent) {
                }
            });
            pane._statusColumnRenderer = new DefaultTableCellRenderer() {

                // Sets the color by the first keyword found, in this order: Not Operational gives
                // red, Updating black, Update Failed red, Unknown red, and anything else blue. So
                // "Unknown(RIS Down)" is red and "Operational(Success)" is blue.
                public void setValue(Object value) {
                    String text = (String)value;
                    int notOperationalIndex = text.indexOf("Not Operational");
                    int updatingIndex = text.indexOf("Updating");
                    int updateFailedIndex = text.indexOf("Update Failed");
                    int unknownIndex = text.indexOf("Unknown");
                    if(notOperationalIndex != -1)
                        setForeground(Color.red);
                    else
                    if(updatingIndex != -1)
                        setForeground(Color.black);
                    else
                    if(updateFailedIndex != -1)
                        setForeground(Color.red);
                    else
                    if(unknownIndex != -1)
                        setForeground(Color.red);
                    else
                        setForeground(Color.blue);
                    setText(value.toString());
                }
            };
            _table.getColumn("Connection Status(Reason)").setCellRenderer(pane._statusColumnRenderer);
            _table.getColumn("Replication Status(Reason)").setCellRenderer(pane._statusColumnRenderer);
            pane._querier._directoryAttrTable._sortColumn = -1;
            pane._querier._directoryAttrTable._isAscending = false;
            // Keeps the width of 520 set above but replaces the height of 320 with 150.
            _table.setPreferredScrollableViewportSize(new Dimension(_table.getPreferredScrollableViewportSize().width, 150));
            JScrollPane jscrollpane = new JScrollPane(_table);
            add(jscrollpane);
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            add(Utils.createYGap());
            add(jscrollpane);
            add(Utils.createYGap());
            
        }

        /**
         * Reorders the shared row list, then repaints rows 0 to size minus 1; with no rows that
         * range is 0 to -1.
         */
        public void sortTable() {
            _serverPane._querier._directoryAttrTable.sortTable();
            _tableModel.fireTableRowsUpdated(0,
                                             _serverPane._querier._directoryAttrTable.
                                             size() - 1);
        }

        /**
         * The data-changed event comes first so the table picks up a new row count before the rows
         * are sorted and repainted.
         */
        public void update()
        {
            _tableModel.fireTableDataChanged();
            sortTable();
        }

        JTable _table;
        AbstractTableModel _tableModel;
        String _colNames[];
	private final DirectoryServerPane _serverPane;
    }

}
