/*
 * Shows polled Perfmon counters as a sortable table with one row per counter. Each row is an
 * Object[] whose first nine slots are the cells shown and whose last slot holds the
 * PerfmonCounterTableEntry. The same array sits in _rows and, keyed by query name, in
 * _queryNameToRowTable, so either path reaches the same cells. addCounter and deserialize register
 * a query name with the query thread and add a row, and populateData applies a batch of names and
 * values on the event thread. fillRow rebuilds a row's cells from its entry after every change,
 * and serialize writes the entries in row order with the polling interval.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Table view of a Perfmon tab: one row per monitored counter, backed by a
 * PerfmonCounterTableEntry and polled by a PerfmonQueryThread.</dd>
 * </dl>
 **/
public class PerfmonMonitorTablePanel extends PerfmonMonitorPanel {

    // column names; the Delta and Percentage cells are check boxes
    static final String[] _colNames =
        {"Host", "Counter", "Value", "Min", "Max", "Average", "Delta", "Percentage", "Alert"};
    /**
     * Column indexes of the two check box columns; the table model, setValueAt and fillRow rely on
     * them matching their positions in _colNames.
     */
    static final int DELTA_COLUMN = 6;
    static final int PERCENTAGE_COLUMN = 7;

    // rows shown: Object[] of the cells, the entry in the last slot
    SortableTable _rows = new SortableTable();

    // query name to its row
    Hashtable _queryNameToRowTable = new Hashtable();

    JTable _table;
    AbstractTableModel _tableModel;

    public PerfmonMonitorTablePanel() {
        // The model reads cells straight from the row arrays. Only the Delta and Percentage cells
        // are editable, and their Boolean column class makes JTable render and edit them as check
        // boxes.
        _tableModel = new AbstractTableModel() {
            public int getColumnCount() {
                return _colNames.length;
            }
            public int getRowCount() {
                return _rows.size();
            }
            public String getColumnName(int column) {
                return _colNames[column];
            }
            public Class getColumnClass(int column) {
                return column == DELTA_COLUMN || column == PERCENTAGE_COLUMN ? Boolean.class : String.class;
            }
            public boolean isCellEditable(int row, int column) {
                return column == DELTA_COLUMN || column == PERCENTAGE_COLUMN;
            }
            public Object getValueAt(int row, int column) {
                return ((Object[])_rows.elementAt(row))[column];
            }
            public void setValueAt(Object value, int row, int column) {
                // Only the Delta and Percentage columns are editable, so any column other than
                // Delta here means Percentage. The entry's setting changes first, then fillRow
                // recomputes the row's cells from it before the view is told.
                Object[] cells = (Object[])_rows.elementAt(row);
                PerfmonCounterTableEntry entry = (PerfmonCounterTableEntry)cells[_colNames.length];
                if (column == DELTA_COLUMN) {
                    entry.setDelta(((Boolean)value).booleanValue());
                } else {
                    entry.setPercentage(((Boolean)value).booleanValue());
                }
                fillRow(cells);
                fireTableRowsUpdated(row, row);
            }
        };
        _table = new JTable(_tableModel);
        _table.setFont(Env.FONT_PLAIN);
        _table.setPreferredScrollableViewportSize(new Dimension(250, 150));
        _table.getTableHeader().setReorderingAllowed(false);
        _table.getColumnModel().getColumn(1).setPreferredWidth(250);

        // sort by the clicked column, toggling the direction
        _table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // columnAtPoint gives -1 when the press is past the last column, and that press is
                // ignored. Each press flips the direction, so pressing a header twice sorts one
                // way and then the other. sortTable reorders _rows itself, so the whole table is
                // redrawn because row indexes have changed.
                int index = _table.getTableHeader().columnAtPoint(e.getPoint());
                if (index != -1) {
                    _rows._sortColumn = index;
                    _rows._isAscending = !_rows._isAscending;
                    _rows.sortTable();
                    _tableModel.fireTableDataChanged();
                }
            }
        });
        _table.addMouseListener(new MouseAdapter() {
            // Popups are checked on both press and release because isPopupTrigger is true on only
            // one of them, depending on the platform.
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(_table);
        scrollPane.setBorder(new EtchedBorder());
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Utils.createYGap());
        this.add(scrollPane);
        this.add(Utils.createYGap());
        // The query thread is created with this panel and is started later by addCounter or
        // deserialize.
        _queryThread = new PerfmonQueryThread(this);
    }

    // Returns true if this panel monitors no counter.
    public boolean isEmpty() {
        return _queryNameToRowTable.isEmpty();
    }

    // Adds a row for the counter named <queryName> and polls it.
    public void addCounter(String queryName) {
        // A query name already shown is refused with an error dialog; a second row would otherwise
        // replace the first under the same map key.
        if (_queryNameToRowTable.containsKey(queryName)) {
            JOptionPane.showMessageDialog(Env._parentFrame,
                "Counter exists already.",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The wait cursor covers registering the counter with the query thread and adding its row,
        // and the previous cursor is put back afterwards.
        Cursor prevCursor = Env._frame.getCursor();
        Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ((PerfmonQueryThread)_queryThread).addCounter(queryName);
        addRow(new PerfmonCounterTableEntry(queryName));
        Utils.setCursor(Env._frame, prevCursor);
        if (!_queryThread.isRunning())
            _queryThread.start();
    }

    // Adds a row showing <entry>.
    private void addRow(PerfmonCounterTableEntry entry) {
        // One slot beyond the columns holds the entry; getValueAt never reads it because the
        // column index stays below _colNames.length.
        Object[] cells = new Object[_colNames.length + 1];
        cells[_colNames.length] = entry;
        fillRow(cells);
        _rows.addElement(cells);
        _queryNameToRowTable.put(entry._queryName, cells);
        _tableModel.fireTableDataChanged();
    }

    // Copies what the row's entry holds into its cells.
    private void fillRow(Object[] cells) {
        PerfmonCounterTableEntry entry = (PerfmonCounterTableEntry)cells[_colNames.length];
        // Until the entry has had an update, value, min, max and average stay blank, which also
        // keeps the average from dividing by zero. The average is the sum over the update count
        // cut to a whole number: a sum of 25 over 2 updates shows 12.
        boolean hasValue = entry._nUpdates > 0;
        cells[0] = entry._hostName;
        cells[1] = entry._counterName;
        cells[2] = hasValue ? String.valueOf(entry._value) : "";
        cells[3] = hasValue ? String.valueOf(entry._min) : "";
        cells[4] = hasValue ? String.valueOf(entry._max) : "";
        cells[5] = hasValue ? String.valueOf((long)(entry._sum / entry._nUpdates)) : "";
        cells[DELTA_COLUMN] = new Boolean(entry.isDelta());
        cells[PERCENTAGE_COLUMN] = new Boolean(entry.isPercentage());
        cells[8] = entry.getAlert() != null ? "Yes" : "";
    }

    // Removes the row of <entry> and stops polling its counter.
    public void removeCounter(PerfmonCounterTableEntry entry) {
        if (entry.getAlert() != null)
            entry.removeAlert();
        // The cells array removed from the map is the same object held in _rows, so removeElement
        // drops that exact row.
        _rows.removeElement(_queryNameToRowTable.remove(entry._queryName));
        ((PerfmonQueryThread)_queryThread).removeCounter(entry._queryName);
        _tableModel.fireTableDataChanged();
    }

    // Close the perfmon query and the alerts of the rows.
    public void terminate() {
        super.terminate();
        // Alerts are removed for each remaining row, and the map is then cleared, so isEmpty
        // reports true afterwards.
        for (int i = 0; i < _rows.size(); i++) {
            PerfmonCounterTableEntry entry = (PerfmonCounterTableEntry)((Object[])_rows.elementAt(i))[_colNames.length];
            if (entry.getAlert() != null)
                entry.removeAlert();
        }
        _queryNameToRowTable.clear();
    }

    public void populateData(Vector counterNameList, Vector counterValueList) {
        // The time is taken when the poll arrives rather than when the event thread applies it, so
        // all values of one poll share one timestamp.
        final long timeInSeconds = System.currentTimeMillis() / 1000;
        // the rows change on the event thread only, from a copy of this poll's values
        final Vector names = (Vector)counterNameList.clone();
        final Vector values = (Vector)counterValueList.clone();
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (int i = 0; i < names.size(); i ++) {
                        // Names with no row, such as a counter removed after this poll was taken,
                        // are skipped. Each value arrives as a decimal string and is parsed as a
                        // Long.
                        Object[] cells = (Object[])_queryNameToRowTable.get(names.elementAt(i));
                        if (cells != null) {
                            ((PerfmonCounterTableEntry)cells[_colNames.length]).update
                                (new Long((String)values.elementAt(i)), timeInSeconds);
                            fillRow(cells);
                        }
                    }
                    // Rows are sorted again after each poll because the values, and with them the
                    // order by a value column, may have changed.
                    _rows.sortTable();
                    _tableModel.fireTableDataChanged();
                }
            });
    }

    public void onDrop(PerfmonCounter droppedCounter, Point point) {
        // The drop point is in screen coordinates. Subtracting this panel's screen location makes
        // it local, so contains can tell whether the drop landed on this panel.
        Point loc = getLocationOnScreen();
        if (!contains(new Point(point.x - loc.x, point.y - loc.y)))
            return;
        final PerfmonCounter counter = droppedCounter;
        if (counter._hasInstances) {
            // For a counter with instances, the chosen instance comes back as the action command
            // and its query name is added; a null command adds nothing.
            PerfmonInstanceDialog.popup(counter, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        String command = evt.getActionCommand();
                        if (command != null) {
                            addCounter(counter.queryName(command));
                        }
                    }
                });
        } else {
            addCounter(counter.queryName(null));
        }
    }

    // Popup menu of a row: alert, alert removal, removal.
    private void popup(MouseEvent e) {
        // rowAtPoint gives -1 below the last row, and then no menu is shown. The view row index
        // equals the index into _rows, since sorting reorders _rows rather than the view.
        int row = _table.rowAtPoint(e.getPoint());
        if (row == -1)
            return;
        _table.setRowSelectionInterval(row, row);
        final PerfmonCounterTableEntry entry =
            (PerfmonCounterTableEntry)((Object[])_rows.elementAt(row))[_colNames.length];

        JPopupMenu menu = new JPopupMenu();
        JMenuItem alertItem = Utils.constructMenuItem("Alert/Threshold...", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PerfmonThresholdDialog dialog = new PerfmonThresholdDialog(entry);
                    dialog.addWindowListener(new WindowAdapter() {
                            // When the threshold dialog closes, the row is refilled so the Alert
                            // column shows whether an alert is now set.
                            public void windowClosing(WindowEvent e) {
                                JDialog dialog = (JDialog)e.getSource();
                                dialog.setVisible(false);
                                dialog.dispose();
                                fillRow((Object[])_queryNameToRowTable.get(entry._queryName));
                                _tableModel.fireTableDataChanged();
                            }
                        });
                    dialog.setLocationRelativeTo(Env._parentFrame);
                    dialog.setVisible(true);
                }
            });
        JMenuItem removeAlertItem = Utils.constructMenuItem("Remove Alert...", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    entry.removeAlert();
                    fillRow((Object[])_queryNameToRowTable.get(entry._queryName));
                    _tableModel.fireTableDataChanged();
                }
            });
        JMenuItem removeItem = Utils.constructMenuItem("Remove", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeCounter(entry);
                }
            });
        menu.add(alertItem);
        // Remove Alert is enabled only if the entry has an alert at the moment the menu opens.
        removeAlertItem.setEnabled(entry.getAlert() != null);
        menu.add(removeAlertItem);
        menu.addSeparator();
        menu.add(removeItem);
        menu.show(_table, e.getX(), e.getY());
    }

    public String serialize() {
        // Entries are written as child elements in the current row order, which is the sorted
        // order once a sort has run.
        String xml = "<PersistentObject Class=\"" + this.getClass().getName()
            + "\" PollingInterval=\"" + this.getPollingInterval() + "\">";
        for (int i = 0; i < _rows.size(); i ++) {
            xml += ((PerfmonCounterTableEntry)((Object[])_rows.elementAt(i))[_colNames.length]).serialize();
        }
        xml += "</PersistentObject>";
        return xml;
    }

    public Object deserialize(Node node, String version)
        throws Exception
    {
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); ++i) {
            Node child = list.item(i);
            // Only child elements named PersistentObject become rows, so text nodes such as
            // whitespace are skipped. Each entry is registered with the query thread before its
            // row is added, as in addCounter but without the duplicate check.
            if (child.getNodeType() == Node.ELEMENT_NODE &&
                child.getNodeName().equals("PersistentObject")) {
                PerfmonCounterTableEntry entry =
                    (PerfmonCounterTableEntry)ConfigManager.createObjectFromNode(child, version);
                ((PerfmonQueryThread)_queryThread).addCounter(entry._queryName);
                addRow(entry);
            }
        }
        // The PollingInterval attribute must be present, since getNamedItem gives null for a
        // missing one. The thread starts only after all rows and the interval are set.
        this.setPollingInterval
            (Integer.parseInt
             (node.getAttributes().getNamedItem("PollingInterval").getNodeValue()));
        _queryThread.start();
        return this;
    }

    public int getMinPollingRate() {
        return 5;
    }
}
