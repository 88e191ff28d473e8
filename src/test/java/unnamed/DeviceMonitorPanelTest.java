/*
 * Drives the Devices tab of one main window that all the tests share; the window opens once with
 * the test server and closes after the last test. Each test starts a search on the event thread,
 * either through the selection wizard or through addDeviceMonitorPanel followed by doQuery. It
 * then polls the selected panel with answered until its status text is set, and reads the result
 * rows through column. Tests that restart the server store the new instance in _server, so close
 * stops whichever server is running at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.xerces.parsers.DOMParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import astserver.AstServer;

/**
 * The Devices tab against the monitoring-server stand-in: search wizard, Re-Select, port status,
 * saved tabs and a refused search.
 */
public class DeviceMonitorPanelTest
{
    /**
     * Shared by every test and reassigned whenever a test restarts the server, so close stops the
     * instance that is current at that point.
     */
    static AstServer _server;
    static MainPanel _main;

    @BeforeClass
    public static void open() throws Exception
    {
        _server = AstTestServer.start();
        _main = Gui.openMainPanel();
    }

    @AfterClass
    public static void close() throws Exception
    {
        // Closes the window, which ends its monitors, before the server they poll is stopped.
        Gui.close(_main);
        _server.stop();
    }

    static DeviceMonitorObject object(String name)
    {
        // Reads the named device object from DeviceDomTree's shared table; the cast expects each
        // name used here to map to a DeviceMonitorObject.
        return (DeviceMonitorObject)DeviceDomTree._monitorObjectTable.get(name);
    }

    /** The selected panel of the Devices tab once its search has answered. */
    static DeviceMonitorPanel answered() throws Exception
    {
        // Up to 100 tries 50 ms apart, about 5 s. The selected tab is read on the event thread
        // each time, and a non-empty _status marks the search as answered.
        for (int i = 0; i < 100; i++) {
            // A one-element array lets the lambda run by invokeAndWait hand the panel back to this
            // thread.
            final DeviceMonitorPanel[] p = new DeviceMonitorPanel[1];
            SwingUtilities.invokeAndWait(() -> p[0] = (DeviceMonitorPanel)_main._deviceTabPane.getSelectedComponent());
            // An empty status means the query has not reported yet; any message, an error
            // included, ends the wait.
            if (p[0]._status.length() > 0)
                return p[0];
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    static Vector column(DeviceMonitorPanel p, int col)
    {
        // Collects cell col of every Object[] row in the panel's _table. For example, col 0 gives
        // the device names in the order the panel holds them.
        Vector v = new Vector();
        for (int i = 0; i < p._table.size(); i++)
            v.addElement(((Object[])p._table.elementAt(i))[col]);
        return v;
    }

    static DeviceMonitorPanel search(String object, DeviceQuery query, String... attrs) throws Exception
    {
        // Adds a panel for the named object with attrs as its columns and runs query, both in one
        // event-thread call. answered then returns the selected panel, which is the new one only
        // if adding it selects it.
        SwingUtilities.invokeAndWait(() -> _main._deviceTabPane.addDeviceMonitorPanel(object(object),
                new Vector(Arrays.asList(attrs))).doQuery(query));
        return answered();
    }

    @Test
    public void theWizardSearchesByStatusAndNameAndShowsTheTickedColumns() throws Exception
    {
        // Every wizard step runs in one event-thread call: the dialog is built, a name search is
        // chosen and given three names, and only three boxes are ticked before Finish starts the
        // search.
        SwingUtilities.invokeAndWait(() -> {
            DeviceSelectionDialog d = new DeviceSelectionDialog(object("Phone"));
            // The third entry of the object's search options, cast to SearchByName; its button is
            // clicked to choose it before its text is set.
            SearchByName byName = (SearchByName)object("Phone").searchByNameList().elementAt(2);
            byName.button().doClick();
            byName.setUserInput("SEP00D0BA100001, SEP00D0BA100005, SEP00D0BA100003");
            // Each component of the attribute pane is cast to JCheckBox, so the pane must hold
            // only check boxes. A box ends up ticked exactly when its label is Name, Status or
            // IpAddress.
            for (Component c : d._attributePane.getComponents())
                ((JCheckBox)c).setSelected(Arrays.asList("Name", "Status", "IpAddress").contains(((JCheckBox)c).getText()));
            Gui.click(d, "Finish");
            d.dispose();
        });
        DeviceMonitorPanel p = answered();
        // The panel keeps the ticked attributes as its columns, one table column each.
        assertEquals("[Name, Status, IpAddress]", p._selectedAttrs.toString());
        assertEquals(3, p._jTable.getColumnCount());
        assertEquals("[SEP00D0BA100001, SEP00D0BA100003]", column(p, 0).toString());   // 100005 is unregistered
        assertEquals("[Registered, Registered]", column(p, 1).toString());
        assertEquals("[10.10.2.101, 10.10.2.103]", column(p, 2).toString());
        // The count covers only the rows returned: 2 of the 3 names asked for.
        assertEquals("2 device(s) found", p._status);
    }

    @Test
    public void reSelectOpensOnThePanelsSubnetQuery() throws Exception
    {
        final DeviceMonitorPanel p = search("Phone",
                new DeviceQuery("1", "", "0", "1", "IpAddress", "(255.255.255.0)10.10.2.0", ""), "Name", "DirNumber");
        assertEquals("[SEP00D0BA100001, SEP00D0BA100002, SEP00D0BA100003, SEP00D0BA100004]", column(p, 0).toString());
        final Object[] seen = new Object[3];
        // Started before Re-Select so the watcher is already looking when the dialog appears. On
        // the event thread it records the subnet option's state, the ticked boxes and whether the
        // pane shows, then closes the dialog.
        Thread answer = Gui.whenShown("Select Phone to monitor", d -> {
            // The sixth search option, the subnet one, which Re-Select is expected to choose and
            // fill from the panel's query.
            SearchByIpSubnet subnet = (SearchByIpSubnet)object("Phone").searchByNameList().elementAt(5);
            seen[0] = subnet.isSelected() + " " + subnet._mask.getText() + " " + subnet._addr.getText();
            Vector ticked = new Vector();
            for (Component c : ((DeviceSelectionDialog)d)._attributePane.getComponents())
                if (((JCheckBox)c).isSelected())
                    ticked.addElement(((JCheckBox)c).getText());
            seen[1] = ticked;
            seen[2] = ((DeviceSelectionDialog)d)._attributePane.isShowing();
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        });
        // invokeLater lets this thread go on to join the watcher while the Re-Select dialog is up.
        SwingUtilities.invokeLater(() -> p.reSelectDevice());
        answer.join();
        // Joining the watcher only shows that its action was queued; the empty invokeAndWait waits
        // until that action has run and filled seen.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("true 255.255.255.0 10.10.2.0", seen[0]);
        // Only the panel's own columns, Name and DirNumber, come back ticked.
        assertEquals("[Name, DirNumber]", seen[1].toString());
        assertEquals(true, seen[2]);
    }

    @Test
    public void aRegisteredMgcpGatewayRowOpensPortStatusWithItsPorts() throws Exception
    {
        DeviceMonitorPanel p = search("Gateway Devices", new DeviceQuery("2", "", "0", "1", "", "", ""), "Name", "Status");
        // Locates the gateway's row by its name in column 0.
        int row = column(p, 0).indexOf("AALN/S1@VG200FXS");
        JPopupMenu menu = p.popupMenu(p.device(row));
        // The test takes the menu's first item as the port-status entry and expects it to be
        // enabled for this registered gateway.
        JMenuItem port = (JMenuItem)menu.getComponent(0);
        assertTrue(port.isEnabled());
        SwingUtilities.invokeAndWait(() -> port.doClick());
        // Takes the first key of the manager's table, which is this dialog as long as no other
        // port-status dialog is registered.
        PortStatusDialog dialog = (PortStatusDialog)PortStatusDialogMgr._portStatusDialogs.keys().nextElement();
        // Waits up to about 5 s for four ports, then flushes the event queue so the JTable shows
        // them.
        for (int i = 0; i < 100 && dialog._portStatusTable.size() < 4; i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(4, dialog._table.getRowCount());
        Vector states = new Vector();
        for (int i = 0; i < 4; i++)
            states.addElement(dialog._table.getValueAt(i, 0) + " " + dialog._table.getValueAt(i, 1) + " " + dialog._table.getValueAt(i, 2));
        // Each entry is port number, type and state, for ports 0 to 3.
        assertEquals("[0 FXS Idle, 1 FXS Busy, 2 FXS Idle, 3 FXS Out-Of-Service]", states.toString());
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));

        // a query thread started while the server is unreachable polls and ends without its query
        _server.stop();
        try {
            // Built from the closed dialog's own thread's device attributes and counters, so it
            // queries the same gateway. The test passes only if poll and terminate return without
            // throwing.
            PortQueryThread down = new PortQueryThread(dialog, dialog._queryThread._devAttr, dialog._queryThread._gwCounters);
            down.poll();
            down.terminate();
        }
        finally {
            // Runs whether or not the poll threw, so later tests find a server on the same data;
            // the new instance replaces _server.
            _server = AstTestServer.restart(_server, new File("stubs/cluster.xml"));
        }
    }

    @Test
    public void aSavedDevicesTabRestoresAndRunsItsQuery() throws Exception
    {
        // A phone search whose panel is saved below; its rows are checked after the restore.
        search("Phone", new DeviceQuery("1", "", "0", "2", "", "", ""), "Name", "StatusReason");
        final String[] xml = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            // An empty panel with no query, so the saved form also covers a tab without a search.
            _main._deviceTabPane.addTab("Empty", new DeviceMonitorPanel());
            xml[0] = _main._deviceTabPane.serialize();
        });
        DOMParser parser = new DOMParser();
        parser.parse(new InputSource(new StringReader(xml[0])));
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Restores the tabs from the root element with the current format version. The
                // checked exception is wrapped because the lambda cannot throw it.
                _main._deviceTabPane.deserialize(parser.getDocument().getDocumentElement(), PersistentObject.version);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Selecting tab 0 lets answered wait for the restored search.
            _main._deviceTabPane.setSelectedIndex(0);
        });
        // After deserialize the pane holds exactly the two saved tabs.
        assertEquals(2, _main._deviceTabPane.getTabCount());
        DeviceMonitorPanel p = answered();
        assertEquals("[SEP00D0BA100005]", column(p, 0).toString());
        assertEquals("[DeviceUnregistered]", column(p, 1).toString());
        assertEquals(600, p.getPollingInterval());
        // The empty tab comes back without a result table, as it never ran a query.
        assertEquals(null, ((DeviceMonitorPanel)_main._deviceTabPane.getComponentAt(1))._table);
        // Serializing again gives the same text, so a save and restore round-trips.
        assertEquals(xml[0], _main._deviceTabPane.serialize());
    }

    @Test
    public void aSearchTheRestartedServerNoLongerKnowsShowsItsErrorAndReopens() throws Exception
    {
        DeviceMonitorPanel p = search("Media", new DeviceQuery("6", "", "0", "1", "", "", ""), "Name");
        assertEquals("3 device(s) found", p._status);
        // The restarted server no longer knows the panel's search, so the next poll fails.
        _server = AstTestServer.restart(_server, new File("stubs/cluster.xml"));
        // Drives one poll directly instead of waiting for the timer.
        p._queryThread.timerTick();
        for (int i = 0; i < 100 && !p._hasError; i++)
            Thread.sleep(50);
        assertEquals("Device query failed. Web server might have been restarted. Retry on next poll.", p._status);
        // The poll after the failure searches again; waiting until _hasError clears brings the
        // status back to the count.
        p._queryThread.timerTick();
        for (int i = 0; i < 100 && p._hasError; i++)
            Thread.sleep(50);
        assertEquals("3 device(s) found", p._status);
    }
}
