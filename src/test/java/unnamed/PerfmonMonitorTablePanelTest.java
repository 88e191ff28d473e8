/*
 * Builds a PerfmonTabPane on its own, with no main window, and makes tab 1 a table panel, using a
 * fresh test server for each test. Counters are added on the event thread. The panel polls them in
 * the background and keeps each row as an Object[] in _queryNameToRowTable, keyed by the counter's
 * full path; polledRow reads that table until the value cell is filled. close terminates the panel
 * of every tab before the server stops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.xerces.parsers.DOMParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

import astserver.AstServer;

/**
 * The table view of a Performance tab against the monitoring-server stand-in: live values and restore.
 */
public class PerfmonMonitorTablePanelTest
{
    /**
     * The full path \\CM1\System\Processes written with Java escapes: the key of this counter's
     * row.
     */
    static final String PROCESSES = "\\\\CM1\\System\\Processes";   // Value 36 in stubs/cluster.xml

    AstServer _server;
    PerfmonTabPane _tabPane;

    @Before
    public void open() throws Exception
    {
        _server = AstTestServer.start();
        SwingUtilities.invokeAndWait(() -> {
            // A bare frame in Env._frame, the shared frame the panes reach through Env; nothing
            // here shows it.
            Env._frame = new JFrame();
            _tabPane = new PerfmonTabPane("Charts");
            // Table view is set before createMonitorPanel, so the new tab is the table panel the
            // later casts expect.
            _tabPane._isTableView = true;
            _tabPane.addTab("Table", _tabPane.createMonitorPanel());
            // The test expects addCounter to add to this selected tab 1.
            _tabPane.setSelectedIndex(1);
        });
    }

    @After
    public void close() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < _tabPane.getTabCount(); i++)
                ((MonitorPanel)_tabPane.getComponentAt(i)).terminate();
            Env._frame.dispose();
        });
        _server.stop();
    }

    // the cells of the row of queryName once it shows a value (within 10 s)
    static Object[] polledRow(PerfmonMonitorTablePanel panel, String queryName) throws Exception
    {
        // Up to 200 tries 50 ms apart, about 10 s; cell 2 holds the empty string until the row has
        // a value.
        for (int i = 0; i < 200; i++) {
            Object[] row = (Object[])panel._queryNameToRowTable.get(queryName);
            if (row != null && !"".equals(row[2]))
                return row;
            Thread.sleep(50);
        }
        throw new AssertionError("no value for " + queryName);
    }

    @Test
    public void aCounterAddedToATableTabShowsItsPolledValueInItsRow() throws Exception
    {
        SwingUtilities.invokeAndWait(() ->
            _tabPane.addCounter(new PerfmonCounter("Processes", "System", "CM1", false), null));
        PerfmonMonitorTablePanel panel = (PerfmonMonitorTablePanel)_tabPane.getComponentAt(1);
        Object[] row = polledRow(panel, PROCESSES);
        // Flushes the event queue so the JTable shows the row the poller stored.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, panel._table.getRowCount());
        assertEquals("CM1", panel._table.getValueAt(0, 0));
        // The host goes in column 0 and the rest of the path in column 1.
        assertEquals("\\System\\Processes", panel._table.getValueAt(0, 1));
        assertEquals("36", row[2]);
        // Cells 2 and 5 both read 36 here.
        assertEquals("36", row[5]);
    }

    @Test
    public void aSavedTableTabComesBackWithItsCounters() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            _tabPane.addCounter(new PerfmonCounter("Processes", "System", "CM1", false), null);
            PerfmonMonitorTablePanel panel = (PerfmonMonitorTablePanel)_tabPane.getComponentAt(1);
            // Ticks the delta column of row 0 through the model before the tab is saved.
            panel._tableModel.setValueAt(Boolean.TRUE, 0, PerfmonMonitorTablePanel.DELTA_COLUMN);
        });
        String saved = _tabPane.serialize();

        DOMParser parser = new DOMParser();
        parser.parse(new InputSource(new StringReader(saved)));
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Restores from the parsed document's first node with format version 2.0; the
                // checked exception is wrapped to leave the lambda.
                _tabPane.deserialize(parser.getDocument().getFirstChild(), "2.0");
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("Table", _tabPane.getTitleAt(1));
        PerfmonMonitorTablePanel panel = (PerfmonMonitorTablePanel)_tabPane.getComponentAt(1);
        Object[] row = polledRow(panel, PROCESSES);
        // The cell just after the named columns holds the row's PerfmonCounterTableEntry, which
        // kept the delta flag through the restore.
        assertTrue(((PerfmonCounterTableEntry)row[PerfmonMonitorTablePanel._colNames.length]).isDelta());
        assertEquals("0", row[2]);   // first delta
    }
}
