package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.xml.sax.Attributes;

/**
 * Process activity
 */
class ProcessPane extends JPanel
    implements
        ActionListener,
        ResourceUsagePane
{
    /*     query server host     */
    JComboBox _comboBox;

    /*     process info pane - the scroll pane must be in another component     */
    ProcessInfoPane _infoPane;

    /*     process info querier     */
    ProcessQuerier _querier;

    /*     if there is query issued before     */
    boolean _isFirstQuery = true;

    /*     update thread     */
    UpdateThread _updateThread;

    /*     if we are using the 1st query to get the process time     */
    boolean _is1stProcessTimeQuery = true;

    /*     querier class     */
    class ProcessQuerier
        implements XMLTagListener
    {
        /*     XML tag parser     */
        XMLTagParser _parser = new XMLTagParser();

        /*     query handle     */
        String _queryHandle;

        /*     process information table     */
        SortableTable _processAttrTable;

        /*     process name to its information     */
        Hashtable _processNameToAttrTable;

        /*     host     */
        String _host;

        /*     is the query success     */
        boolean _isQuerySuccess;

        /**----------------------------------
         * Functions
         *-----------------------------------*/

        /**
         * Constructor for its internal use
         */
        ProcessQuerier(){
            /*     initialize the XML tag parser     */
            _parser.setTagListener( this);

            /*     create the sortable table     */
            _processAttrTable = new SortableTable();
            // Kept in step with _processAttrTable: the table model takes the row count from this
            // map and the rows from that vector.
            _processNameToAttrTable = new Hashtable();
        }

        /*     set host     */
        public void setHost( String host){
            _host = host;
        }

        /*     perform the query of process name     */
        public void update(){
            // getAncestorOfClass returns null when the pane is not inside a ResourceUsageDialog;
            // the cursor is then left alone.
            ResourceUsageDialog ruDlg = ( ResourceUsageDialog)SwingUtilities.getAncestorOfClass( ResourceUsageDialog.class, ProcessPane.this);
            Cursor oldCursor = null;
            if ( ruDlg != null){
                oldCursor = ruDlg.getCursor();
                Utils.setCursor( ruDlg, Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
            }

            /*     close the previous one     */
            if ( _queryHandle != null){
                _parser.readDocument( UrlFactory.closeQueryURL( _queryHandle));
                // The handle is cleared even if the close reply reports an error. The check after
                // the open request then sees null unless that open reply supplies a new handle.
                _queryHandle = null;
            }

            /*-----------------------------------------
             * Open the counter group (Process)
             *-----------------------------------------*/

            _parser.readDocument( UrlFactory.openQueryURL());
            // processTag sets the handle only on a successful open reply, so null means the open
            // failed and the error is already on the status bar.
            if ( _queryHandle == null){
                if ( ruDlg != null){
                    Utils.setCursor( ruDlg, oldCursor);
                }
                return;
            }

            /*-----------------------------------------
             * Add the process name counter to the query
             * Do a query to get the process name
             *-----------------------------------------*/

            initProcessCounters();

            // Two passes are made. Counter tags from the first pass are ignored, because a rate
            // counter such as % Processor Time has no value until it has been sampled twice.
            _is1stProcessTimeQuery = true;
            // Reset before the request so a success left over from an earlier update cannot pass
            // this check.
            _isQuerySuccess = false;
            _parser.readDocument( UrlFactory.queryCounterURL( _queryHandle));
            if ( !_isQuerySuccess){
                if ( ruDlg != null){
                    Utils.setCursor( ruDlg, oldCursor);
                }
                return;
            }

            // Only this second pass stores values into the process table.
            _is1stProcessTimeQuery = false;
            _parser.readDocument( UrlFactory.queryCounterURL( _queryHandle));

            /**-----------------------------------------
             * Update the process information pane
             *-----------------------------------------*/
            _infoPane.update();

            if ( ruDlg != null){
                Utils.setCursor( ruDlg, oldCursor);
            }
        }

        /*     initialize the process information     */
        public void initProcessCounters(){
            if ( _queryHandle == null){
                return;
            }

            // Both structures are cleared together so row count and row contents stay consistent.
            _processNameToAttrTable.clear();
            _processAttrTable.removeAllElements();

            /*-----------------------------------------
             * Get the process name
             *-----------------------------------------*/

            PerfmonCounter counter = new PerfmonCounter( "Elapsed Time", "Process", _host, true);
            Vector procNames = counter.getObjectInstances();

            // For each instance two paths are appended. For host h1 and process svc:
            // \\h1\Process(svc)\% Processor Time\\h1\Process(svc)\Working Set. Each path starts
            // with two backslashes, and no other separator is used.
            String elemStr = "";
            Enumeration enu = procNames.elements();
            String procName;
            while ( enu.hasMoreElements()){
                procName = ( String)enu.nextElement();

                // _Total is the aggregate instance for all processes and would otherwise show as a
                // row.
                if ( procName.equals( "_Total")){
                    continue;
                }

                /*---------------------------------------
                 * Constuct the counter query
                 *---------------------------------------*/

                elemStr += "\\\\" + _host + "\\" + "Process" + "(" + procName + ")\\% Processor Time";
                elemStr += "\\\\" + _host + "\\" + "Process" + "(" + procName + ")\\Working Set";  // in byte unit

            }

            // All counters are added with a single request.
            _parser.readDocument( UrlFactory.addCounterInputStream( _queryHandle, elemStr));
        }

        /**
         * Function to terminate its querier activity
         */
        public void terminate(){
            /*     close the previous one, if exists     */
            if ( _queryHandle != null){
                _parser.readDocument( UrlFactory.closeQueryURL( _queryHandle));
            }
            _updateThread = null;
        }

        /*     OK     */
        private boolean isOk( int result){
            return ( result == AstError.AST_OK);
        }

        /*     code util     */
        private String errorText( Attributes attrs, int returnCode){
            // Codes at or above PDH_ERROR carry their text in the reply's ErrorStr attribute.
            // Lower codes index the local AST_ERROR_STR table.
            return ( ( returnCode >= AstError.PDH_ERROR) ? attrs.getValue( "ErrorStr") : AstError.AST_ERROR_STR[ returnCode]);
        }

        /*
         * Switch tag names to the tag handler.
         */
        public void processTag( String tagName, Attributes attrs){
            int returnCode;

            // Counter tags are processed only when _is1stProcessTimeQuery is false, that is, in
            // the second pass of update.
            if ( tagName.equals( "Counter")){
                String instanceName, counterName;

                /**-------------------------------------------
                 * Query the process name and time(optional)
                 *-------------------------------------------*/
                if  ( !_is1stProcessTimeQuery){
                    /*     parse the name     */
                    instanceName = PerfmonCounter.getInstanceNameFromQuery( attrs.getValue( "Name"));

                    counterName = PerfmonCounter.getCounterNameFromQuery( attrs.getValue( "Name"));

                    /*     get the counter     */
                    String value = attrs.getValue( "Value");

                    /*     get process attributes     */
                    String[] procAttrs = ( String[])_processNameToAttrTable.get( instanceName);

                    /*     allocate and install an array     */
                    if ( procAttrs == null){
                        // Row layout follows _colNames: index 0 is the instance name, 1 is %
                        // Processor Time, 2 is the working set in bytes. A repeated instance name
                        // reuses its existing row.
                        procAttrs = new String[ _infoPane._colNames.length];
                        procAttrs[ 0] = instanceName;
                        _processAttrTable.addElement( procAttrs);
                        _processNameToAttrTable.put( instanceName, procAttrs);
                    }

                    // Any counter other than % Processor Time is stored as the working set.
                    if ( counterName.equals( "% Processor Time")){
                        /*     put the time accordingly     */
                        procAttrs[ 1] = value;
                    }
                    else{
                        /*     put the working set     */
                        procAttrs[ 2] = value;
                    }
                }
            }

            else if ( tagName.equals( "PerfmonQueryCounterReply")){
                /**-------------------------------------------
                 * Query process counter
                 *-------------------------------------------*/

                int code = Integer.parseInt( attrs.getValue( "ReturnCode"));
                if ( !isOk( code)){
                    Env._statusBar.showError( "Query process counter failed. Error=" + errorText( attrs, code));
                }
                else{
                    // Set only for an OK return code; update stops after the first pass when this
                    // stays false.
                    _isQuerySuccess = true;
                }

            }

            else if ( tagName.equals( "PerfmonOpenQueryReply")){
                /**-------------------------------------------
                 * Open Query
                 *-------------------------------------------*/

                int code = Integer.parseInt( attrs.getValue( "ReturnCode"));
                if ( isOk( code)){
                    // The handle returned here is used by every later counter request and by the
                    // close request.
                    _queryHandle = attrs.getValue( "Value");
                }
                else{
                    Env._statusBar.showError( "Open process query failed. Error=" + errorText( attrs, code));
                }
            }
            else if ( tagName.equals( "PerfmonCloseQueryReply")){
                /**-------------------------------------------
                 * Close Query
                 *-------------------------------------------*/

                returnCode = Integer.parseInt( attrs.getValue( "ReturnCode"));
                if ( !isOk( returnCode)){
                    Env._statusBar.showError( "Close process query failed. Error=" + errorText( attrs, returnCode));
                }
            }
            else if ( tagName.equals( "PerfmonAddCounterReply")){
                /*     no status bar message for the wildcard query     */
                returnCode = Integer.parseInt( attrs.getValue( "ReturnCode"));
                if ( !isOk( returnCode)){
                }
            }
        }

    }

    /*     process name and information table pane     */
    static class ProcessInfoPane extends JPanel
    {
        /*     parent     */
        final ProcessPane _pane;

        /*     table     */
        JTable _table;
        AbstractTableModel _tableModel;

        /*     column model     */
        String[] _colNames;

        /**
         * Constructor
         */
        ProcessInfoPane( final ProcessPane parent)
        {
            _pane = parent;

            /*     initialize the column model     */
            _colNames = new String[] { "Process", "% CPU", "Mem Usage"};

            /*     constuct a table model     */
            _tableModel = new AbstractTableModel() {
                public int getColumnCount(){
                    return _colNames.length;
                }
                // Row count comes from the map, while getValueAt indexes the vector, so both must
                // always hold the same rows.
                public int getRowCount(){
                    /*     we need to direct to the parent to get the process count for real time update     */
                    return _pane._querier._processNameToAttrTable.size();
                }
                public String getColumnName( int columnIndex){
                    return _colNames[ columnIndex];
                }
                public Class getColumnClass( int c){
                    /*     all cells are rendered as strings     */
                    return String.class;
                }
                public boolean isCellEditable( int row, int column){
                    return false;
                }
                public Object getValueAt( int row, int column){
                    String[] procAttrs = ( String[])_pane._querier._processAttrTable.elementAt( row);

                    /*     3rd column in unit of Kbytes     */
                    if ( column == 1){
                        /*     CPU percentage     */
                        return procAttrs[ 1] + "%";
                    }
                    else if ( column == 2){
                        NumberFormat nf = NumberFormat.getInstance( Locale.getDefault());
                        // Bytes are rounded to the nearest kilobyte: 1536 gives (1536+512)/1024 =
                        // 2 K, and 1535 gives 1 K. The fraction is dropped by the long cast before
                        // 512 is added.
                        return procAttrs[ column] == null ? "" : nf.format( ( ( long)Double.parseDouble( procAttrs[ column]) + 512) / 1024) + " K";
                    }
                    else{
                        return procAttrs[ 0];
                    }
                }
            };

            _table = new JTable( _tableModel);
            _table.setFont( Env.FONT_PLAIN);

            /*     set the dimension     */

            /*          width won't be scrollable     */
            _table.setPreferredScrollableViewportSize(
                new Dimension( _table.getPreferredScrollableViewportSize().width,
                    150));

            /*     do not permit the reordering operation     */
            _table.getTableHeader().setReorderingAllowed( false);
            _table.getTableHeader().addMouseListener( new MouseAdapter() {
                /*     define an anonymous inner class which extends MouseAdapter     */

                /**
                 * Mouse action listener
                 */
                public void mousePressed( final MouseEvent ev){
                    /*     column index     */
                    final int index = _table.getTableHeader().columnAtPoint( ev.getPoint());
                    // columnAtPoint returns -1 when the click is not over a column.
                    if ( index != -1){
                        _pane._querier._processAttrTable._sortColumn = index;
                        // Direction flips on every click, including the first click on a different
                        // column.
                        _pane._querier._processAttrTable._isAscending = !_pane._querier._processAttrTable._isAscending;
                        sortTable();
                    }

                }
            });

            /*     set right justification for the numerical columns     */
            for ( int i = 1; i < _colNames.length; i++){
                /*     column     */
                TableColumn column = _table.getColumnModel().getColumn( i);
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment( SwingConstants.RIGHT);
                column.setCellRenderer( renderer);
            }

            /*     sort based upon the process percentage     */
            parent._querier._processAttrTable._sortColumn = 1;
            // Initial order is highest CPU first. The querier is reached through parent, so
            // ProcessPane must create _querier before this pane.
            parent._querier._processAttrTable._isAscending = false;

            this.add( new JScrollPane( _table));
        }

        /**
         * Sort the content of model process information table by its sort column
         */
        public void sortTable(){
            /*     sort the process table it's showing     */
            _pane._querier._processAttrTable.sortTable();
            // Sorting reorders rows in place without changing their count, so a rows-updated event
            // covers it.
            _tableModel.fireTableRowsUpdated( 0, _pane._querier._processAttrTable.size() - 1);
        }

        /*     update the _processAttrTable and the pane     */
        public void update(){
            // The row count may have changed, so the full data-changed event comes before the
            // sort.
            _tableModel.fireTableDataChanged();

            /*     sort the table     */
            this.sortTable();
        }
    }

    /**
     * Function Constructor
     */
    public ProcessPane(){
        super();

        /**-------------------------------------------
         * Initialize the querier
         *-------------------------------------------*/
        _querier = new ProcessQuerier();

        /*-------------------------------------------
         * Construct a panel to display
         *-------------------------------------------*/
        _comboBox = new JComboBox( ClusterDomTree.getHosts());

        _comboBox.setFont( Env.FONT_PLAIN);
        Dimension dim = _comboBox.getPreferredSize();
        // Caps the width so the vertical box layout does not stretch the combo box across the
        // pane.
        dim.width = 150;
        _comboBox.setMaximumSize( dim);
        // Every new host selection runs a query at once through actionPerformed.
        _comboBox.addActionListener( this);

        // Must follow creation of _querier, which the ProcessInfoPane constructor and its table
        // model read.
        _infoPane = new ProcessInfoPane( this);

        /*     need to set its x-alignment before the rendering     */
        _comboBox.setAlignmentX( JComponent.CENTER_ALIGNMENT);
        _infoPane.setAlignmentX( JComponent.CENTER_ALIGNMENT);

        JPanel panel = Utils.createYPanel();
        panel.add( Utils.createYGap());
        panel.add( _comboBox);
        panel.add( _infoPane);
        panel.add( Utils.createYGap());

        this.add( panel);

        /**-------------------------------------------
         * Update the combo box
         *-------------------------------------------*/
        Object item;
        String name;

        /*     setting the query host, but we don't need to refresh the combo box     */
        item = _comboBox.getItemAt( 0);
        // Requires at least one host. With an empty list getItemAt returns null and toString
        // fails.
        name = item.toString();
        // Only the host is set here; no query runs until the tab is first selected or refreshed.
        _querier.setHost( name);
    }

    /**
     * Action event listener
     */
    public void actionPerformed( ActionEvent ev){
        ResourceUsageDialog ruDlg = ( ResourceUsageDialog)SwingUtilities.getAncestorOfClass( ResourceUsageDialog.class, ProcessPane.this);
        Cursor oldCursor = null;
        if ( ruDlg != null){
            oldCursor = ruDlg.getCursor();
            Utils.setCursor( ruDlg, Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
        }

        String name = _comboBox.getSelectedItem().toString();

        /*     always perform the update for the new host selection     */
        _querier.setHost( name);

        /*     perform the query     */
        _querier.update();

        if ( ruDlg != null){
            Utils.setCursor( ruDlg, oldCursor);
        }
    }

    /**
     * Update the content of the process information table from a background thread,
     * which hands the update to the event thread where the table reads it
     */
    public void update(){
        _updateThread = new UpdateThread( this);
        _updateThread.start();

        // Cleared as soon as the thread starts, not when its query finishes, so a tab switch does
        // not start a second one.
        _isFirstQuery = false;
    }

    /**
     * Function to terminate the update thread
     */
    public void terminate(){
        _querier.terminate();
    }

    /**
     * Checked if there's any query issued before
     */
    public boolean isFirstQuery(){
        return _isFirstQuery;
    }

    /*-------------------------------------------------
     * Driver
     *-------------------------------------------------*/

    /**
     * Update thread for button
     */
    static class UpdateThread extends Thread
    {
        private final ProcessPane _pane;

        /**
         * Constructor
         */
        UpdateThread( ProcessPane pane){
            _pane = pane;
        }

        /**
         * Thread driving method
         */
        public void run(){
            // Holding the querier's lock serializes update threads. invokeAndWait runs the query
            // on the event thread and keeps the lock until it completes.
            synchronized( _pane._querier){
                try{
                    SwingUtilities.invokeAndWait( new Runnable(){
                        public void run(){
                            _pane._querier.update();
                        }
                    });
                }
                catch ( Exception e){
                    // A failed query is only printed; the table keeps its previous rows.
                    e.printStackTrace();
                }
            }
        }
    }

}
