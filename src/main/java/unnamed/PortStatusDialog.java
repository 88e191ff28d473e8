/*
 * Shows a non-modal table of port or channel number, type and status for one gateway, and starts
 * the PortQueryThread that fills it. Each row is an Object[3] array held both in the ordered
 * SortableTable, which the model reads by row index, and in a Hashtable keyed by port number. A
 * status written through the map therefore shows in that row after the next populateData. The
 * query thread adds rows, sorts once, updates statuses or marks all rows out of service, and calls
 * populateData to refresh the view and run the optional PortAlertManager check. Closing the window
 * unregisters the dialog from PortStatusDialogMgr and stops the alert manager and the query
 * thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p/>PortStatusDialog
 * Display channel/port perfmon data and status of a selected gateway
 **/
class PortStatusDialog extends JDialog {

    /**
     * Polling interval
     */
    public final int POLLING_INTERVAL = 30;
    // number of initial rows of the TableModel
    private final int INITIAL_ROWS = 24;
    // minimum polling interval (10 seconds)
    private final int MIN_INTERVAL = 10;
    // maximum polling interval (24 hours)
    private final int MAX_INTERVAL = 86400;
    // port status JTable
    JTable _table;
    // fetch counters from internal table model of this class
    PortStatusDialog.PortTableModel _tableModel;
    // perfmon query thread
    PortQueryThread _queryThread;
    // alert manager
    PortAlertManager _alertMgr;
    // PortStatusTable
    SortableTable _portStatusTable = new SortableTable();
    // Hashtable of table entries
    Hashtable _portToTableEntryMap = new Hashtable();
    // whether data is populated to table model
    boolean _isPopulated = false;
    /**
     * Device Attribute of the selected GW
     */
    DeviceAttribute _devAttr;

    /**
     * Constructs a PortStatusDialog
     * @param gwAttr DeviceAttribute
     * @param gwCounters String
     */
    PortStatusDialog(DeviceAttribute gwAttr, String gwCounters) {
        super(Env._frame);

        _devAttr = gwAttr;
        // The title is built from the gateway's Name and Node attributes.
        setTitle(gwAttr.getAttrValue(
                "Name") + " status on " +
                gwAttr.getAttrValue("Node"));

        setModal(false);
        setResizable(true);

        // The model and table are built before the query thread starts below, because the thread's
        // callbacks add rows to this model and refresh it.
        _tableModel = new PortStatusDialog.PortTableModel(this);
        _table = new JTable(_tableModel);
        _table.setFont(Env.FONT_PLAIN);
        _table.setRowSelectionAllowed(true);
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _table.setPreferredScrollableViewportSize(new Dimension(350, 250));

        // Status cells are red when the text equals the out-of-service status string and blue
        // otherwise. The cast to String holds because getValueAt always returns strings, including
        // the empty text of placeholder rows.
        _table.getColumnModel().getColumn(2).setCellRenderer(new
                DefaultTableCellRenderer() {
                    public void setValue(Object value) {
                        setForeground((((String) value).equals(
                                GatewayPerfmonCounter.
                                STATUS[GatewayPerfmonCounter.STATUS_OUT_OF_SERVICE]))
                                ? Color.red : Color.blue);
                        setText(value.toString());
                    }
                });
        // setting cell renderer for channel numbers and types.
        // This is used to make cell text appear aligned to left.
        DefaultTableCellRenderer leftAlignedColumnRenderer = new
                DefaultTableCellRenderer();
        leftAlignedColumnRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        _table.getColumnModel().getColumn(0).
                setCellRenderer(leftAlignedColumnRenderer);
        _table.getColumnModel().getColumn(1).
                setCellRenderer(leftAlignedColumnRenderer);

        //--Store everything in a panel ---------------------------------------
        JComponent scrollArea = new JScrollPane(_table);
        scrollArea.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        JPanel contentPanel = Utils.createYPanel();
        contentPanel.add(scrollArea);
        contentPanel.add(Utils.createYGap());
        contentPanel.add(buttonPane());
        contentPanel.setBorder(
                new CompoundBorder(new EtchedBorder(),
                        new EmptyBorder(2, 2, 2, 2)));

        //--Place the panel onto content pane ---------------------------------
        this.addNotify();
        // addNotify has just created the native peer, so getInsets returns the real border sizes,
        // which are added to the panel's preferred size below.
        Insets frameInsets = getInsets();
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        pack();
        // The final size is the content panel's preferred size plus the window borders. For
        // example, a 360 by 300 panel with 4-pixel borders on every side gives 368 by 308.
        this.setSize(
                contentPanel.getPreferredSize().width + frameInsets.right +
                frameInsets.left,
                contentPanel.getPreferredSize().height + frameInsets.top +
                frameInsets.bottom);

        // window listener
        this.addWindowListener(
                new WindowAdapter() {
                    // Both the close button and Cancel reach this handler. The dialog leaves the
                    // manager's registry before its alert manager and query thread are stopped.
                    public void windowClosing(WindowEvent we) {
                        PortStatusDialogMgr.theObject().
                                removeDialog(PortStatusDialog.this);
                        PortStatusDialog.this.terminate();
                    }
                });

        // start querying perfmon and display data
        _queryThread = new PortQueryThread(this, gwAttr, gwCounters);
        // The thread's constructor has already opened the perfmon query and added its counters
        // when start is called.
        _queryThread.start();

        // register the PortStatusDialog
        PortStatusDialogMgr.theObject().addDialog(this);

    }

    /**
     * return a JPanel containing the buttons for the PortStatusDialog
     * @return JPanel
     */
    private JPanel buttonPane() {
        JPanel buttonPane = Utils.createXPanel();

        // creating cancel button
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.setFont(Env.FONT_BOLD);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Cancel sends a WINDOW_CLOSING event instead of closing directly, so the same
                // listeners as the window's close button unregister the dialog and stop polling.
                dispatchEvent(new WindowEvent(PortStatusDialog.this,
                        WindowEvent.WINDOW_CLOSING));
            }
        });

        // creating polling rate button
        final JButton refreshRateButton = new JButton("Refresh Rate...");
        refreshRateButton.setFont(Env.FONT_BOLD);
        refreshRateButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        // create polling interval pane
                        JComponent pollLabel = new JLabel("Polling Interval:");
                        pollLabel.setFont(Env.FONT_BOLD);
                        pollLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

                        IntervalPane pollField = new IntervalPane();
                        // The field starts with the thread's current interval, so pressing OK
                        // without editing leaves the interval unchanged.
                        pollField.setInterval(_queryThread.getPollingInterval());
                        pollField.setAlignmentX(JComponent.LEFT_ALIGNMENT);

                        JPanel pollPane = Utils.createYPanel();
                        pollPane.add(pollLabel);
                        pollPane.add(Utils.createYGap());
                        pollPane.add(pollField);
                        pollPane.setBorder(
                                new CompoundBorder(new EtchedBorder(),
                                        new EmptyBorder(4, 4, 4, 4)));

                        if (JOptionPane.showConfirmDialog(Env._parentFrame,
                                pollPane, "Polling Rate", JOptionPane.
                                OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                            // A null result is reported as an invalid value, separately from a
                            // number outside the allowed range.
                            Integer interval = pollField.getInterval();
                            if (interval != null) {
                                // Accepted values run from MIN_INTERVAL to MAX_INTERVAL inclusive:
                                // 5 is rejected, while 10 and 86400 are accepted. The message
                                // shows the maximum as 86400 / 3600 = 24 hours.
                                if (interval.intValue() < MIN_INTERVAL ||
                                        interval.intValue() > MAX_INTERVAL) {
                                    JOptionPane.showMessageDialog(Env.
                                            _parentFrame,
                                            "The polling rate should be between " +
                                            MIN_INTERVAL + " second(s)" +
                                            " and " +
                                            (MAX_INTERVAL / 3600) + " hours",
                                            "Error", JOptionPane.ERROR_MESSAGE);
                                } else {
                                    // The thread is told of a change only when the value differs
                                    // from its current interval.
                                    if (interval.intValue() !=
                                            _queryThread.getPollingInterval()) {
                                        _queryThread.setPollingInterval(
                                                interval.intValue());
                                    }
                                }
                            } else {
                                JOptionPane.showMessageDialog(Env.
                                        _parentFrame,
                                        "Invalid interval value!", "Error",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                });

        // creating alert button
        final JButton alertButton = new JButton("Alert...");
        alertButton.setFont(Env.FONT_BOLD);
        alertButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        // Each press creates a new alert dialog for this status dialog, and
                        // closing that dialog hides and disposes it.
                        final JDialog dialog = new PortAlertDialog(
                                PortStatusDialog.this);
                        dialog.addWindowListener(
                                new WindowAdapter() {
                                    public void windowClosing(WindowEvent we) {
                                        ((JDialog) we.getSource()).
                                                setVisible(false);
                                        ((JDialog) we.getSource()).dispose();
                                    }
                                });
                        dialog.setLocationRelativeTo(Env._parentFrame);
                        dialog.setVisible(true);
                    }
                });

        // The glue on both ends centers the buttons in the row.
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(alertButton);
        buttonPane.add(refreshRateButton);
        buttonPane.add(Utils.createXGap());
        buttonPane.add(cancelButton);
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        return buttonPane;
    }

    /**
     * add an entry in port status table
     *
     * @param portNumber int
     * @param portType   String
     * @param status     String
     */
    public void addStatusTableEntry(int portNumber, String portType,
                                    String status) {
        // The same array is appended to the sortable table and stored in the map under its port
        // number, so both share one row object. Element 0 is an Integer port number, used for
        // sorting and by portNumber.
        Object[] portStatus = new Object[3];
        portStatus[0] = new Integer(portNumber);
        portStatus[1] = portType;
        portStatus[2] = status;

        _portStatusTable.addElement(portStatus);
        _portToTableEntryMap.put(new Integer(portNumber), portStatus);
    }

    /**
     * update an entry in port status table
     *
     * @param portNumber int
     * @param status     String
     */
    public void updateStatusTableEntry(int portNumber, String status) {
        // get associated row
        Object[] portStatus = (Object[]) _portToTableEntryMap.get(new Integer(
                portNumber));
        // The port must already have an entry, added while the timer was not yet running. The
        // status is written into the shared array and shows after the next populateData.
        if (((Integer) portStatus[0]).intValue() == portNumber) {
            portStatus[2] = status;
        }
    }

    /**
     * sort status table by column 0 and ascending
     */
    public void sortStatusTable() {
        // The sort column and direction are set directly on the table before sortTable is called,
        // giving ascending order by port number.
        _portStatusTable._sortColumn = 0;
        _portStatusTable._isAscending = true;
        _portStatusTable.sortTable();
    }

    /**
     * populate data to the table model
     */
    public void populateData() {
        // fireTableDataChanged makes the JTable re-read the row count and every cell from the
        // model. The alert manager then checks the statuses just shown.
        _tableModel.fireTableDataChanged();
        if (_alertMgr != null) {
            _alertMgr.checkStatus();
        }
    }

    /**
     * stop monitor thread and close query handle
     */
    public void terminate() {
        // The alert manager is stopped before the query thread. removeAlert needs a non-null
        // manager, hence the check.
        if (_alertMgr != null) {
            removeAlert();
        }
        _queryThread.terminate();
    }

    /**
     * set alert on current port
     *
     * @param monitoredPorts Vector of monitored ports
     */
    public void setAlert(Vector monitoredPorts, Alert alert, AlertSchedule schedule) {
        // Any earlier alert manager is terminated before the new one replaces it, so at most one
        // runs per dialog.
        if (_alertMgr != null) {
            removeAlert();
        }

        _alertMgr = new PortAlertManager(alert, schedule);
        _alertMgr.setMonitoredPorts(monitoredPorts);
        _alertMgr.setPortStatusDlg(this);
    }

    /**
     * remove alert on current port
     */
    public void removeAlert() {
        // Callers must check _alertMgr first, because this call needs a non-null manager.
        _alertMgr.terminate();
        _alertMgr = null;
    }

    /**
     * The row is a position in the table's current, possibly sorted, order, not a port number.
     */
    public int portNumber(int row) {
        Object[] object = (Object[]) _portStatusTable.elementAt(row);
        return ((Integer) object[0]).intValue();
    }

    /**
     * @param portNum int
     * @return String
     */
    public String portType(int portNum) {
        // The port must already have an entry; unlike portStatus, this method does not check for a
        // missing one.
        return ((Object[]) _portToTableEntryMap.get(new Integer(portNum)))[1].
                toString();
    }

    /**
     * @param portNum int
     * @return String
     */
    public String portStatus(int portNum) {
        // Returns null for a port that has no row yet, for example before the first successful
        // query.
        Object[] row = ((Object[]) _portToTableEntryMap.get(new Integer(portNum
                )));
        if (row == null) {
            return null;
        }
        return row[2].toString();
    }

    /**
     * PortTableModel
     */
    static class PortTableModel extends AbstractTableModel {
        // reference of outer class object
        private final PortStatusDialog _dialog;

        /**
         * Constructor of PortTableModel
         *
         * @param portStatusDialog PortStatusDialog
         */
        public PortTableModel(PortStatusDialog portStatusDialog) {
            _dialog = portStatusDialog;
        }

        /**
         * Returns the column count
         */
        public int getColumnCount() {
            return 3;
        }

        /**
         * Returns the row count
         */
        public int getRowCount() {
            // Before any rows exist, the model reports INITIAL_ROWS, so the table shows 24 empty
            // rows. With 8 entries it reports 8.
            return (_dialog._portStatusTable.size() != 0) ? _dialog.
                    _portStatusTable.size() : _dialog.INITIAL_ROWS;
        }

        /**
         * All cells are of String class type
         */
        public Class getColumnClass(int column) {
            return String.class;
        }

        /**
         * All cells are not editable
         */
        public boolean isCellEditable(final int row, final int col) {
            return false;
        }

        /**
         * get column name
         *
         * @param column int
         * @return String
         */
        public String getColumnName(int column) {
            switch (column) {
            case 0:
                // The first column is headed Port for analog gateways and Channel for all others.
                return _dialog._devAttr.isAnalogGateway() ? "Port" : "Channel";
            case 1:
                return "Type";
            case 2:
                return "Status";
            default:
                return null;
            }
        }

        /**
         * Get the value of the specified cell
         *
         * @param row int
         * @param column int
         * @return Object
         */
        public Object getValueAt(int row, int column) {
            // Placeholder rows show as empty text while the table has no entries. Otherwise the
            // cell is the toString of the stored value, so port numbers also arrive as strings.
            if (_dialog._portStatusTable.size() == 0) {
                return "";
            }
            Object[] portStatus = (Object[]) _dialog._portStatusTable.
                                  elementAt(row);
            return portStatus[column].toString();
        }
    }

    /**
     * allow interested dialogs knowing that the gw has unregistered
     */
    public void showOutOfService() {
        // Every entry's status is overwritten through the map, which changes the same arrays the
        // table shows, and the view is then refreshed at once.
        Enumeration enumeration = _portToTableEntryMap.elements();
        while (enumeration.hasMoreElements()) {
            ((Object[]) enumeration.nextElement())[2] = GatewayPerfmonCounter.
                                                        STATUS[GatewayPerfmonCounter.
                    STATUS_OUT_OF_SERVICE];
        }
        populateData();
    }
}
