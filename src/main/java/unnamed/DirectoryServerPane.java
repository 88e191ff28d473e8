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
    boolean _isQueryOK;
    DefaultTableCellRenderer _statusColumnRenderer;
    UpdateThread _updateThread;
    boolean _isFirstQuery = true;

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
	    synchronized(_pane._querier)
	    {
		// on the event thread, where the table reads the rows
		try
		{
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

    class DirectoryQuerier implements XMLTagListener
    {
        SortableTable _directoryAttrTable;
        Hashtable _directoryNameToAttrTable;
        XMLTagParser _parser;
        String _host;

        DirectoryQuerier()
        {
            _parser = new XMLTagParser();
            _parser.setTagListener(this);
            _directoryAttrTable = new SortableTable() {
                protected boolean isLess(Object obj,
					 Object obj1) {
                    DeviceAttribute deviceattribute = (DeviceAttribute) obj;
                    DeviceAttribute deviceattribute1 = (DeviceAttribute) obj1;
                    String s = _infoPane._tableModel.getColumnName(_sortColumn);
                    String s1 = deviceattribute.getAttrValue(s).toLowerCase();
                    String s2 = deviceattribute1.getAttrValue(s).
                        toLowerCase();
                    return ((_isAscending) ? ((s1.compareTo(s2)) < 0) : ((s1.
                        compareTo(s2)) > 0));
                }
            };
            _directoryNameToAttrTable = new Hashtable();
        }

        public void update()
        {
            ResourceUsageDialog resourceusagedialog = (ResourceUsageDialog)SwingUtilities.getAncestorOfClass(resourceUsageDialogClass==null?(resourceUsageDialogClass = loadClass("unnamed.ResourceUsageDialog")):resourceUsageDialogClass, DirectoryServerPane.this);
            Cursor cursor = null;
            if(resourceusagedialog != null)
            {
                cursor = resourceusagedialog.getCursor();
                Utils.setCursor(resourceusagedialog, Cursor.getPredefinedCursor(3));
            }
            _isQueryOK = true;
            _directoryNameToAttrTable.clear();
            _directoryAttrTable.removeAllElements();
            String aobj[] = new String[_infoPane._colNames.length];
            for(int i = 0; i < _infoPane._colNames.length; i++)
                aobj[i] = "Updating";

            _directoryAttrTable.addElement(aobj);
            _directoryNameToAttrTable.put("dummy", aobj);
            _infoPane.update();
            _parser.readDocument(UrlFactory.QueryRisInputStream("<?xml version=\"1.0\"?><DirectoryRequest/>"));
            if(!_isQueryOK)
            {
                for(int j = 0; j < _infoPane._colNames.length; j++)
                    aobj[j] = "Update Failed";

            }
            _infoPane.update();
            if(resourceusagedialog != null)
                Utils.setCursor(resourceusagedialog, cursor);
        }

        public void terminate()
        {
            _updateThread = null;
        }

        public void processTag(String tagName, Attributes attributes)
        {
            if(tagName.equals("DirectoryReply"))
            {
                _directoryNameToAttrTable.clear();
                _directoryAttrTable.removeAllElements();
                int i = Integer.parseInt(attributes.getValue("ReturnCode"));
                if(i != AstError.AST_OK)
                    _isQueryOK = false;
            } else
            {
                if(tagName.equals("DirectoryReplyNode"))
                {
                    String s = attributes.getValue("CmNodeName");
                    int j = Integer.parseInt(attributes.getValue("ReturnCode"));
                    String aobj[] = (String[])_directoryNameToAttrTable.get(s);
                    if(aobj == null)
                    {
                        aobj = new String[_infoPane._colNames.length];
                        _directoryAttrTable.addElement(aobj);
                        _directoryNameToAttrTable.put(s, aobj);
                    }
                    if(j == AstError.AST_OK)
                    {
                        attributes.getValue("DirHostName");
                        String s2 = attributes.getValue("DirIpAddress");
                        String s3 = attributes.getValue("DirPort");
                        String s4 = attributes.getValue("DirConnectionStatus");
                        String s5 = attributes.getValue("DirReplicationStatus");
                        String s6 = attributes.getValue("DirType");
                        String s7 = attributes.getValue("DirConnLdapReturnCode");
                        String s8 = attributes.getValue("DirReplLdapReturnCode");
                        aobj[0] = s;
                        aobj[1] = (new StringBuffer()).append(s2).append(":").append(s3).toString();
                        if(s6.equals("1"))
                            aobj[2] = "Embedded";
                        else
                        if(s6.equals("2"))
                            aobj[2] = "ActiveDirectory";
                        else
                        if(s6.equals("3"))
                            aobj[2] = "NetscapeDirectory";

                        // throws NumberFormatException on a non-numeric status
                        new Integer(s4);
                        if(s4.equals("0"))
                            aobj[3] = "Operational(Success)";
                        else
                        if(s4.equals("-1000"))
                            aobj[3] = (new StringBuffer()).append("Not Operational(LDAP Error, RC = ").append(s7).append(")").toString();
                        else
                        if(s4.equals("-1002"))
                            aobj[3] = "Not Operational(Open Registry Error)";
                        else
                        if(s4.equals("-1003"))
                            aobj[3] = "Not Operational(Query Registry Error)";
                        else if(s4.equals("-1009"))
                            aobj[3] = "Not Operational(Authentication failed)";
                        else
                            aobj[3] = "Not Operational(Unknown)";
                        new Integer(s5);
                        if(s5.equals("0"))
                            aobj[4] = "Operational(Success)";
                        else
                        if(s5.equals("-1005"))
                            aobj[4] = "N/A(Publisher Node)";
                        else
                        if(s5.equals("-1006"))
                            aobj[4] = "N/A(NOT Embedded Directory)";
                        else
                        if(s5.equals("-1000"))
                            aobj[4] = (new StringBuffer()).append("Not Operational(LDAP Error, RC = ").append(s8).append(")").toString();
                        else
                        if(s5.equals("-1007"))
                            aobj[4] = "Not Operational(Publisher Error)";
                        else if(s5.equals("-1009"))
                            aobj[4] = "Not Operational(Authentication failed)";
                        else
                            aobj[4] = "Not Operational(Unknown)";
                    } else
                    if(j == AstError.AST_RIS_DOWN)
                    {
                        aobj[0] = s;
                        aobj[1] = "Unknown";
                        aobj[2] = "Unknown";
                        aobj[3] = "Unknown(RIS Down)";
                        aobj[4] = "Unknown(RIS Down)";
                    } else
                    {
                        aobj[0] = s;
                        aobj[1] = aobj[2] = aobj[3] = aobj[4] = "Unknown";
                    }
                }
            }
        }

	static Class loadClass(String s)
	{
	    try
	    {
		return Class.forName(s);
	    }
	    catch(ClassNotFoundException classnotfoundexception)
	    {
		throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    }
	}

        static Class resourceUsageDialogClass;

    }

    static class DirectoryInfoPane extends JPanel
    {
	DirectoryInfoPane(DirectoryServerPane pane)
        {
	    _serverPane = pane;
            _colNames = (new String[] {
                "CallManager Node", "Directory Server", "Directory Type", "Connection Status(Reason)", "Replication Status(Reason)"
            });
            _tableModel = new AbstractTableModel() {

		static Class loadClass(String s)
		{
		    try
		    {
			return Class.forName(s);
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
                    return _serverPane._querier._directoryNameToAttrTable.size();
                }

                public String getColumnName(int i) {
                    return _colNames[i];
                }

                public Class getColumnClass(int i) {
                    return stringClass==null?(stringClass = loadClass("java.lang.String")):stringClass;
                }

                public boolean isCellEditable(int i,
                                              int j) {
                    return false;
                }

                public Object getValueAt(int i,
                                         int j) {
                    String aobj[] = (String[])_serverPane._querier._directoryAttrTable.
                        elementAt(i);
                    return aobj[j];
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

                public void setValue(Object obj) {
                    String s = (String)obj;
                    int i = s.indexOf("Not Operational");
                    int j = s.indexOf("Updating");
                    int k = s.indexOf("Update Failed");
                    int l = s.indexOf("Unknown");
                    if(i != -1)
                        setForeground(Color.red);
                    else
                    if(j != -1)
                        setForeground(Color.black);
                    else
                    if(k != -1)
                        setForeground(Color.red);
                    else
                    if(l != -1)
                        setForeground(Color.red);
                    else
                        setForeground(Color.blue);
                    setText(obj.toString());
                }
            };
            _table.getColumn("Connection Status(Reason)").setCellRenderer(pane._statusColumnRenderer);
            _table.getColumn("Replication Status(Reason)").setCellRenderer(pane._statusColumnRenderer);
            pane._querier._directoryAttrTable._sortColumn = -1;
            pane._querier._directoryAttrTable._isAscending = false;
            _table.setPreferredScrollableViewportSize(new Dimension(_table.getPreferredScrollableViewportSize().width, 150));
            JScrollPane jscrollpane = new JScrollPane(_table);
            add(jscrollpane);
            setLayout(new BoxLayout(this, 1));
            add(Utils.createYGap());
            add(jscrollpane);
            add(Utils.createYGap());
            
        }

        public void sortTable() {
            _serverPane._querier._directoryAttrTable.sortTable();
            _tableModel.fireTableRowsUpdated(0,
                                             _serverPane._querier._directoryAttrTable.
                                             size() - 1);
        }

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
