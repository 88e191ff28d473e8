/*
 * Checks the main window against a fresh test server and a fresh MainPanel for every test. It
 * covers the kinds of panels in the first tabs, a named configuration saved and restored through
 * two Preferences dialogs, and the built-in CM-Default configuration. The heartbeat and directory
 * monitors are reached through theObject, so a value set on them in one test is still there in the
 * next unless something resets it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import astserver.AstServer;

/**
 * The main window against the monitoring-server stand-in: its tab panes, and configurations saved and restored.
 */
public class MainPanelTest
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
        // Window first, so its monitors end before the server goes away.
        Gui.close(_main);
        _server.stop();
    }

    @Test
    public void buildsItsThreeTabPanes()
    {
        assertTrue(_main._perfmonTabPane.getComponentAt(0) instanceof PerfmonMonitorChartPanel);
        assertTrue(_main._deviceTabPane.getComponentAt(0) instanceof DeviceMonitorPanel);
        assertTrue(_main._ctiTabPane.getComponentAt(0) instanceof CtiObjectMonitorPanel);
        assertEquals(3, _main._objectTabPane.getTabCount());
    }

    @Test
    public void aConfigurationSavedInThePreferencesIsListedAndRestores() throws Exception
    {
        // Marks the state to be saved with a tab title that can be told apart after the later
        // change.
        SwingUtilities.invokeAndWait(() -> _main._perfmonTabPane.setTitleAt(0, "Saved"));
        // Started before Save, this watcher answers the name prompt by typing Mine into its first
        // text field and pressing OK.
        Gui.whenShown("Save Current Configuration", d -> {
            Gui.find(d, JTextField.class, null).setText("Mine");
            Gui.click(d, "OK");
        });
        // This PreferencesDialog is built only to reach its configuration tab's Save button; it is
        // never shown.
        SwingUtilities.invokeAndWait(() -> Gui.click(new PreferencesDialog()._configTab, "Save"));
        SwingUtilities.invokeAndWait(() -> _main._perfmonTabPane.setTitleAt(0, "Changed"));

        SwingUtilities.invokeAndWait(() -> {
            // A second dialog reads the saved names afresh, so selecting Mine in it shows the save
            // was stored.
            PreferencesDialog dlg = new PreferencesDialog();
            JList list = dlg._configTab._configList;
            list.setSelectedValue("Mine", false);
            assertEquals("Mine", list.getSelectedValue());
            Gui.click(dlg._configTab, "Restore");
        });
        // Restore brings back the title as it was at save time.
        assertEquals("Saved", _main._perfmonTabPane.getTitleAt(0));
    }

    @Test
    public void theDefaultConfigurationRestoresHeartbeatDirectoryAndCharts() throws Exception
    {
        // Non-default intervals first, so the assertions below show that openConfig set the
        // defaults.
        CmHeartbeatMonitor.theObject().setPollingInterval(99);
        DirectoryMonitor.theObject().setPollingInterval(99);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Run on the event thread, since opening a configuration rebuilds tabs; the
                // checked exception is wrapped to leave the lambda.
                ConfigManager.getInstance().openConfig("CM-Default");
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(CmHeartbeatMonitor.DEFAULT_POLLING_INTERVAL, CmHeartbeatMonitor.theObject()._pollingInterval);
        assertEquals(DirectoryMonitor.DEFAULT_CONNECTION_POLLING_INTERVAL, DirectoryMonitor.theObject().getPollingInterval());
        assertEquals("CallManager", _main._perfmonTabPane.getTitleAt(0));
        PerfmonMonitorChartPanel charts = (PerfmonMonitorChartPanel)_main._perfmonTabPane.getComponentAt(0);
        assertTrue(!charts.isEmpty());
        assertEquals("Gateway Devices", _main._deviceTabPane.getTitleAt(0));
    }
}
