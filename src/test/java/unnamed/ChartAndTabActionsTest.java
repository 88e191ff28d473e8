/*
 * Exercises the chart and tab actions of the main window against a local AstTestServer, with a new
 * server and main window for each test. Popup menus are opened by dispatching right-button presses
 * on the event thread, and a modal dialog that an item opens is answered from the test thread by
 * answer, which finds the dialog by title among all windows. Effects on the server are checked by
 * reading the query replies directly: an open query answers ReturnCode "0", while a removed or
 * ended one answers ReturnCode "50".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import astserver.AstServer;

/**
 * Chart and tab actions in the main window against the monitoring-server stand-in: a chart's double-click
 * and popup (zoom, View All Data, Remove), the tab popups (New, Rename, Sample Rate, Remove) and the exit.
 */
public class ChartAndTabActionsTest
{
    /**
     * The Java escapes yield two leading backslashes and then single backslashes between host,
     * object and counter.
     */
    static final String COUNTER = "\\\\CM1\\Cisco CallManager\\RegisteredMGCPGateway";   // constant 2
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
        Gui.close(_main);
        _server.stop();
    }

    static String reply(URL url) throws Exception
    {
        // Reads the whole reply body as UTF-8 with a plain GET.
        return new String(url.openStream().readAllBytes(), "UTF-8");
    }

    static void mouse(Component c, int id, int x, int y, int clicks, boolean popup) throws Exception
    {
        // Runs on the event thread; a popup event carries the right-button mask and button, any
        // other event the left button.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                popup ? InputEvent.BUTTON3_DOWN_MASK : 0, x, y, clicks, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
    }

    /** Right-presses c at (x, y) (the popup trigger here), closes the popup that opened and returns its item text. */
    static JMenuItem popupItem(Component c, int x, int y, String text) throws Exception
    {
        mouse(c, MouseEvent.MOUSE_PRESSED, x, y, 1, true);
        // The press opened the popup, so element 0 of the selected path is that menu; with no
        // popup open the array is empty and this throws.
        JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
        // Hidden before use so that no popup stays up; the item returned can still be clicked.
        SwingUtilities.invokeAndWait(() -> menu.setVisible(false));
        return Gui.find(menu, JMenuItem.class, text);
    }

    static JMenuItem chartItem(StripChart chart, String text) throws Exception
    {
        return popupItem(chart._jChart, 20, 20, text);
    }

    static JMenuItem tabItem(MonitorTabPane pane, String text) throws Exception
    {
        // The middle of the selected tab's bounds, so that the press lands on the tab itself.
        Rectangle r = pane.getBoundsAt(pane.getSelectedIndex());
        return popupItem(pane, r.x + r.width / 2, r.y + r.height / 2, text);
    }

    /** Chooses item; one that opens a modal dialog is chosen later, so that the test can answer the dialog. */
    static void choose(JMenuItem item, boolean opensDialog) throws Exception
    {
        // invokeAndWait on an item that opens a modal dialog would not return until the dialog
        // closed, and only this thread can answer it.
        if (opensDialog)
            SwingUtilities.invokeLater(item::doClick);
        else
            SwingUtilities.invokeAndWait(item::doClick);
    }

    /**
     * Waits for the dialog titled title, puts text in its field (a message dialog: checks it says text) and
     * presses OK; returns when the code after the dialog has run.
     */
    static void answer(String title, String text) throws Exception
    {
        // Retries every 50 ms up to 200 times, about 10 seconds, before failing.
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle())) {
                    SwingUtilities.invokeAndWait(() -> {
                        JTextField field = Gui.find((Dialog)w, JTextField.class, null);
                        // A dialog with a text field is an input prompt; one without is a message
                        // pane, which must hold a label reading text.
                        if (field != null)
                            field.setText(text);
                        else
                            assertNotNull(text, Gui.find((Dialog)w, JLabel.class, text));
                        Gui.click((Dialog)w, "OK");
                    });
                    // After OK, waits for the window to go, then for the event queue to run what
                    // follows the dialog, which may show the next one.
                    while (w.isShowing())
                        Thread.sleep(20);
                    SwingUtilities.invokeAndWait(() -> { });
                    return;
                }
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    static void waitFor(BooleanSupplier condition) throws Exception
    {
        // Up to 100 × 50 ms = 5 seconds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void chartDoubleClickZoomsAndItsPopupViewsAllDataAndRemovesTheCounter() throws Exception
    {
        final PerfmonMonitorChartPanel panel = (PerfmonMonitorChartPanel)_main._perfmonTabPane.getSelectedComponent();
        final String handle = ((PerfmonQueryThread)panel._queryThread)._queryHandle;
        // An hour's polling interval leaves the first poll as the only one, so the chart holds
        // just that sample and the ones added below.
        SwingUtilities.invokeAndWait(() -> { panel.setPollingInterval(3600); panel.addCounter(COUNTER); });
        final StripChart chart = (StripChart)panel._queryNameToChartTable.get(COUNTER);
        waitFor(() -> chart._nUpdates == 1);   // the first poll, answered by the stand-in

        // A release with click count 2 is the double-click that opens the zoomed dialog.
        mouse(chart._jChart, MouseEvent.MOUSE_RELEASED, 20, 20, 2, false);
        final StripChart.ZoomedDialog zoom = chart._zoomedDialog;
        assertTrue(zoom.isShowing());
        final long t = System.currentTimeMillis() / 1000;
        // Twenty samples 3, 6, …, 60, ten seconds apart; with the polled 2 the dialog shows min 2,
        // max 60, current 60 and average 632 / 21 ≈ 30.1, shown as 30.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 1; i <= 20; i++)
                chart.update(COUNTER, Long.valueOf(3 * i), t + 10 * i);
        });
        assertEquals("2 60 30 60", zoom._minText.getText() + " " + zoom._maxText.getText() + " "
                     + zoom._aveText.getText() + " " + zoom._curText.getText());

        // Zoom... is disabled while the zoomed dialog is showing.
        assertFalse(chartItem(chart, "Zoom...").isEnabled());
        // View All Data widens the x axis back to older data, so its minimum drops; the item then
        // reads View Current.
        double currentMin = chart._jChart.getDataView(0).getXAxis().getMin();
        choose(chartItem(chart, "View All Data"), false);
        assertTrue(chart._jChart.getDataView(0).getXAxis().getMin() < currentMin);
        assertNotNull(chartItem(chart, "View Current"));

        // Before removal the server's query still names the counter.
        assertTrue(reply(UrlFactory.queryCounterURL(handle)).contains("RegisteredMGCPGateway"));
        choose(chartItem(chart, "Remove"), false);
        // Remove also closes the zoomed dialog and empties the panel.
        assertFalse(zoom.isShowing());
        assertTrue(panel.isEmpty() && !(panel._chartContainer.getComponent(5) instanceof PerfmonChart));
        String after = reply(UrlFactory.queryCounterURL(handle));
        // The query itself stays open with ReturnCode "0" but holds no Counter element.
        assertTrue(after, after.contains("ReturnCode=\"0\"") && !after.contains("<Counter"));
    }

    @Test
    public void performanceTabPopupNewRenameSampleRateAndRemove() throws Exception
    {
        final PerfmonTabPane pane = _main._perfmonTabPane;
        assertFalse(tabItem(pane, "Remove Category").isEnabled());   // the last tab stays
        // The new tab is selected once made; its name comes from the Input prompt.
        choose(tabItem(pane, "New Category"), true);
        answer("Input", "Second");
        assertEquals("Second", pane.getTitleAt(pane.getSelectedIndex()));
        final PerfmonMonitorChartPanel second = (PerfmonMonitorChartPanel)pane.getSelectedComponent();
        final String handle = ((PerfmonQueryThread)second._queryThread)._queryHandle;
        // The new tab has its own server query, which is open.
        assertTrue(reply(UrlFactory.queryCounterURL(handle)).contains("ReturnCode=\"0\""));

        choose(tabItem(pane, "Rename Category"), true);
        answer("Input", "Renamed");
        // The renamed tab is index 1, the one created above.
        assertEquals("Renamed", pane.getTitleAt(1));

        choose(tabItem(pane, "Sample Rate"), true);
        // Empty and 0 are rejected as invalid and 4 as out of range; after each error the prompt
        // comes back, and the interval stays at 10 until 7 is accepted.
        answer("Polling Rate", "");
        answer("Error", "Invalid interval value!");
        answer("Polling Rate", "0");
        answer("Error", "Invalid interval value!");
        answer("Polling Rate", "4");
        answer("Error", "The polling rate should be between 5 second(s) and 24 hours");
        assertEquals(10, second.getPollingInterval());
        answer("Polling Rate", "7");
        assertEquals(7, second.getPollingInterval());

        // With two tabs Remove Category is enabled; removing the selected tab closes its server
        // query.
        choose(tabItem(pane, "Remove Category"), false);
        assertEquals(1, pane.getTabCount());
        assertTrue(reply(UrlFactory.queryCounterURL(handle)).contains("ReturnCode=\"50\""));
    }

    @Test
    public void devicesAndCtiTabPopupsCreateTheirOwnPanels() throws Exception
    {
        MonitorTabPane[] panes = { _main._deviceTabPane, _main._ctiTabPane };
        Class[] kinds = { DeviceMonitorPanel.class, CtiObjectMonitorPanel.class };
        for (int i = 0; i < 2; i++) {
            final int card = i + 1;
            // Cards 1 and 2 of the object tab pane hold the device and the CTI tabs, selected in
            // turn before their popups.
            SwingUtilities.invokeAndWait(() -> _main._objectTabPane.setSelectedIndex(card));
            assertFalse(tabItem(panes[i], "Re-Select").isEnabled());   // nothing searched yet
            choose(tabItem(panes[i], "New Category"), true);
            answer("Input", "Second");
            assertEquals("Second", panes[i].getTitleAt(panes[i].getSelectedIndex()));
            // Each pane's New Category adds a panel of its own kind.
            assertEquals(kinds[i], panes[i].getSelectedComponent().getClass());
        }
    }

    @Test
    public void closingTheWindowEndsTheMonitorsAndClosesTheirServerQueries() throws Exception
    {
        final PerfmonMonitorChartPanel charts = (PerfmonMonitorChartPanel)_main._perfmonTabPane.getSelectedComponent();
        final String perfmon = ((PerfmonQueryThread)charts._queryThread)._queryHandle;
        SwingUtilities.invokeAndWait(() -> charts.addCounter(COUNTER));
        // The heartbeat monitor's polling thread holds a server query of its own, which must be
        // closed along with the others.
        final String heartbeat = CmHeartbeatMonitor.theObject()._pollingThread._queryHandle;
        SwingUtilities.invokeAndWait(() -> _main._deviceTabPane.addDeviceMonitorPanel(
                (DeviceMonitorObject)DeviceDomTree._monitorObjectTable.get("Phone"), new Vector())
                .doQuery(new DeviceQuery("1", "", "0", "1", "", "", "")));
        final DeviceQueryThread devices = (DeviceQueryThread)((MonitorPanel)_main._deviceTabPane.getSelectedComponent())._queryThread;
        // The device search gets its id from the server asynchronously, so it is awaited before
        // use.
        waitFor(() -> devices._queryId != null);
        final String search = devices._queryId;
        assertTrue(reply(UrlFactory.queryCounterURL(heartbeat)).contains("CallManagerHeartBeat"));

        SwingUtilities.invokeAndWait(() -> _main.terminate());   // what closing the window runs (then System.exit)
        // terminate drops the heartbeat's polling thread at once, while the query threads stop on
        // their own, hence the wait.
        assertNull(CmHeartbeatMonitor.theObject()._pollingThread);
        waitFor(() -> !charts._queryThread.isRunning() && !devices.isRunning());
        // Every handle, the chart panel's, the heartbeat's and the device search's, now answers
        // ReturnCode "50".
        for (URL url : new URL[] { UrlFactory.queryCounterURL(perfmon), UrlFactory.queryCounterURL(heartbeat), UrlFactory.pollDeviceURL(search) })
            assertTrue(url.toString(), reply(url).contains("ReturnCode=\"50\""));
    }
}
