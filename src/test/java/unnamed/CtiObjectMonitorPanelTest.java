/*
 * Drives the CTI selection wizard through the main window against a local AstTestServer and reads
 * the resulting table back as text. finish opens the wizard later on the event thread and has a
 * whenShown callback fill and finish it, then waitForData polls the CTI tab until a panel other
 * than the old one has a status line. Each test gets its own server and window, and close ends the
 * panels before the server stops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import astserver.AstServer;

/**
 * The CTI job against the monitoring-server stand-in (stubs/cluster.xml): the wizard's search fills
 * the CTI tab, Re-Select reopens it, and a saved configuration restores it.
 */
public class CtiObjectMonitorPanelTest
{
    AstServer _server;
    MainPanel _main;

    @Before
    public void open() throws Exception
    {
        _server = AstTestServer.start();
        _main = Gui.openMainPanel();
    }

    @After
    public void close() throws Exception
    {
        // Ends the monitors and the CTI tab pane's panels, then disposes the frame, all on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> { _main.terminate(); _main._ctiTabPane.terminate(); Env._frame.dispose(); });
        _server.stop();
    }

    /** Runs the wizard opened by opener (the tree's double-click or Re-Select), filled by fill, to Finish. */
    CtiObjectMonitorPanel finish(String what, Runnable opener, Consumer<CtiObjectSelectionDialog> fill) throws Exception
    {
        CtiObjectMonitorPanel old = (CtiObjectMonitorPanel)_main._ctiTabPane.getSelectedComponent();
        if (old._table == null)
            old = null; // an empty panel is filled, not replaced
        // The callback runs once the wizard shows, fills it and presses Finish.
        Gui.whenShown("Select " + what + " to monitor", d -> {
            fill.accept((CtiObjectSelectionDialog)d);
            ((CtiObjectSelectionDialog)d)._finishButton.doClick();
        });
        // invokeLater, since the wizard is modal and would block an invokeAndWait.
        SwingUtilities.invokeLater(opener);
        return waitForData(old);
    }

    /** The CTI tab's panel, once it is not old and its search has answered. */
    CtiObjectMonitorPanel waitForData(CtiObjectMonitorPanel old) throws Exception
    {
        final CtiObjectMonitorPanel[] panel = { old };
        // Up to 100 × 100 ms; while the panel is still old the loop goes on and || skips the
        // status check, so that check is never made on a null panel.
        for (int i = 0; i < 100 && (panel[0] == old || panel[0]._status.equals("")); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> panel[0] = (CtiObjectMonitorPanel)_main._ctiTabPane.getSelectedComponent());
        }
        return panel[0];
    }

    static CtiObject cti(String name)
    {
        return (CtiObject)CtiObjectTree._monitorObjectTable.get(name);
    }

    /** Ticks only the given attributes. */
    static void tick(CtiObjectSelectionDialog d, String... attrs)
    {
        // Every box is set, so attributes ticked by an earlier search are cleared.
        for (int i = 0; i < d._attributePane.getComponentCount(); i++) {
            JCheckBox box = (JCheckBox)d._attributePane.getComponent(i);
            box.setSelected(Arrays.asList(attrs).contains(box.getText()));
        }
    }

    static String table(CtiObjectMonitorPanel p)
    {
        // Header names joined by "|" and ended by a newline, then one such line per row, as in the
        // expected strings below.
        String s = "";
        for (int c = 0; c < p._table.getColumnCount(); c++)
            s += p._table.getColumnName(c) + (c + 1 < p._table.getColumnCount() ? "|" : "\n");
        for (int r = 0; r < p._table.getRowCount(); r++)
            for (int c = 0; c < p._table.getColumnCount(); c++)
                s += p._table.getValueAt(r, c) + (c + 1 < p._table.getColumnCount() ? "|" : "\n");
        return s;
    }

    /** Applications opened (status 1) whose id is T* or A*: one on each CTI manager; TSP-bob failed. */
    CtiObjectMonitorPanel searchOpenedApps() throws Exception
    {
        return finish("Applications", () -> cti("Applications").defaultAction(), d -> {
            // Status index 1 and the second pattern, by id, given two patterns separated by a
            // comma.
            d._statusPane._statusCombo.setSelectedIndex(1);
            SearchByName byId = (SearchByName)cti("Applications").appSearchPatternList().elementAt(1);
            byId.button().doClick();
            byId.setUserInput("T*,A*");
            tick(d, "AppId", "CtiMgr", "AppStatus", "AppStatusReason");
        });
    }

    @Test
    public void anApplicationSearchFillsTheTableWithTheTickedAttributes() throws Exception
    {
        CtiObjectMonitorPanel p = searchOpenedApps();
        assertEquals("AppId|CtiMgr|AppStatus|AppStatusReason\n"
                     + "TSP-alice|CM1|Opened|None\n"
                     + "Attendant|CM2|Opened|None\n", table(p));
        // The status line counts the rows found.
        assertEquals("2 Applications found", p._status);
    }

    @Test
    public void aLineSearchSendsDeviceAndNumberPatterns() throws Exception
    {
        // Patterns go to both the device-name and the directory-number lists; the rows shown match
        // both.
        CtiObjectMonitorPanel p = finish("Lines", () -> cti("Lines").defaultAction(), d -> {
            ((SearchByName)cti("Lines")._devSearchNameList.elementAt(1)).button().doClick();
            ((SearchByName)cti("Lines")._devSearchNameList.elementAt(1)).setUserInput("CTIPORT*");
            ((SearchByName)cti("Lines")._dirSearchNameList.elementAt(1)).button().doClick();
            ((SearchByName)cti("Lines")._dirSearchNameList.elementAt(1)).setUserInput("300*");
            tick(d, "DirNumber", "DeviceName", "LineStatus", "LineStatusReason");
        });
        assertEquals("DirNumber|DeviceName|LineStatus|LineStatusReason\n"
                     + "3001|CTIPORT_IVR1|Opened|None\n"
                     + "3002|CTIPORT_IVR2|Open Failed|Line not found\n", table(p));
    }

    @Test
    public void reSelectOpensOnThePanelsQueryAndReplacesIt() throws Exception
    {
        final CtiObjectMonitorPanel first = searchOpenedApps();
        final String[] shown = new String[1];
        CtiObjectMonitorPanel p = finish("Applications", () -> first.reSelect(), d -> {
            SearchByName byId = (SearchByName)cti("Applications").appSearchPatternList().elementAt(1);
            // Records what the reopened wizard shows: the status index, search type, pattern and
            // ticked attributes, all from the first search.
            shown[0] = d._statusPane._statusCombo.getSelectedIndex() + " " + d._appSearchPatternPane.getSearchType()
                       + " " + byId.searchPattern() + " " + d._attributePane.attributes();
            // Then changes to status index 2 and id pattern J* for the new search.
            d._statusPane._statusCombo.setSelectedIndex(2);
            byId.setUserInput("J*");
        });
        assertEquals("1 AppId T*,A* [AppId, CtiMgr, AppStatus, AppStatusReason]", shown[0]);
        // Re-Select replaces the panel in the same tab instead of adding one.
        assertNotSame(first, p);
        assertEquals(1, _main._ctiTabPane.getTabCount());
        assertEquals("AppId|CtiMgr|AppStatus|AppStatusReason\n"
                     + "JTAPI-Recorder|CM2|Closed|Closed by application\n", table(p));
    }

    @Test
    public void aSavedCtiTabRestoresAndRuns() throws Exception
    {
        final CtiObjectMonitorPanel first = searchOpenedApps();
        SwingUtilities.invokeAndWait(() -> {
            _main._ctiTabPane.setTitleAt(0, "Apps");
            first.setPollingInterval(45);
            // Saves the tab's title, polling interval and search under the name "Cti".
            ConfigManager.getInstance().saveConfig("Cti", "");
        });
        SwingUtilities.invokeAndWait(() -> {
            try {
                ConfigManager.getInstance().openConfig("Cti");
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The restored panel is a new one, so waiting for one other than first also waits for its
        // search.
        CtiObjectMonitorPanel p = waitForData(first);
        assertEquals("Apps", _main._ctiTabPane.getTitleAt(0));
        assertEquals(45, p.getPollingInterval());
        // The restored search gives the same table as the saved one.
        assertEquals(table(first), table(p));
    }
}
