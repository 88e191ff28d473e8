/*
 * Runs the heartbeat and directory monitors against a server whose data marks CM2 as down and
 * changes one directory entry's replication status. The data is written to a temporary copy of
 * stubs/cluster.xml once for the class. Each test registers its own PopupAlert, opens the main
 * window, and acts through Preferences or through the monitors directly. answer then waits for
 * each message dialog, reads its JOptionPane text and closes it. Both monitors are shared across
 * tests, so close stops them, turns off their alerts and notify-once, and puts back the
 * heartbeat's interval and hosts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import astserver.AstServer;

/**
 * The background monitors against a stand-in whose CM2 is down (heartbeat stalled, directory not connected)
 * and whose CM2 directory fails replication: set in the Preferences, they fire the chosen pop-up alert, and
 * the status-bar Alarm button lists what is down and goes away.
 */
public class MonitorsTest
{
    /**
     * Static: one server serves the whole class, since its data does not change between tests.
     */
    static AstServer _server;
    MainPanel _main;
    /**
     * A new alert for each test instance; its message Down! starts each Alert dialog asserted
     * below.
     */
    PopupAlert _alert = new PopupAlert("Pop", "", "Down!");

    @BeforeClass
    public static void startServer() throws Exception
    {
        // The changed data goes to a temp file, so stubs/cluster.xml itself is only read.
        File data = File.createTempFile("cluster", ".xml");
        // Two plain text replacements. CM2's Host element gains Down="true", and each entry with
        // DirPort 8404 and DirType 1 has its DirReplicationStatus changed from 0 to -1000. If
        // either pattern stops matching, the data is served unchanged and the assertions fail.
        Files.writeString(data.toPath(), Files.readString(new File("stubs/cluster.xml").toPath())
            .replace("<Host Name=\"CM2\"", "<Host Name=\"CM2\" Down=\"true\"")
            .replace("DirPort=\"8404\" DirType=\"1\" DirReplicationStatus=\"0\"", "DirPort=\"8404\" DirType=\"1\" DirReplicationStatus=\"-1000\""));
        _server = AstTestServer.start(data);
    }

    @AfterClass
    public static void stopServer()
    {
        _server.stop();
    }

    @Before
    public void open() throws Exception
    {
        // Added to AlertList so the Preferences alert combos can select it.
        AlertList.addAlert(_alert);
        _main = Gui.openMainPanel();
    }

    @After
    public void close() throws Exception
    {
        // Disposes every window, including any message dialog a failed test left open.
        SwingUtilities.invokeAndWait(() -> { _main.terminate(); for (Window w : Window.getWindows()) w.dispose(); });
        // Stopped and reset here because the same monitor objects serve every test in the class.
        DirectoryMonitor.theObject().stop();
        DirectoryMonitor.theObject().setAlertEnabled(false);
        DirectoryMonitor.theObject().setNotifyOnce(false);
        CmHeartbeatMonitor.theObject().setAlertEnabled(false);
        CmHeartbeatMonitor.theObject().setAlert(null);
        CmHeartbeatMonitor.theObject().setPollingInterval(CmHeartbeatMonitor.DEFAULT_POLLING_INTERVAL);
        CmHeartbeatMonitor.theObject().setHosts(new Object[] { "CM1", "CM2" });
        CmHeartbeatMonitor.theObject().stop();
        AlertList.removeAlert(_alert);
    }

    /** Closes the dialog titled title once it shows (within 10 s) and returns its message. */
    static String answer(String title) throws Exception
    {
        // 200 passes 50 ms apart, about 10 s. The sleep sits in the loop update, so it follows
        // each pass that found no dialog.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle())) {
                    String[] msg = new String[1];
                    // Reads the message and sends the closing event in one event-thread call;
                    // String.valueOf also turns a null message into text.
                    SwingUtilities.invokeAndWait(() -> {
                        msg[0] = String.valueOf(Gui.find(w, JOptionPane.class, null).getMessage());
                        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                    });
                    return msg[0];
                }
        // fail throws, so the return after it is never reached.
        fail("no dialog " + title);
        return null;
    }

    @Test
    public void heartbeatPreferencesSetAnAlertThatFiresWhenAHeartbeatStalls() throws Exception
    {
        // a monitored host that is no longer a CallManager selects no other one
        CmHeartbeatMonitor.theObject().setHosts(new Object[] { "CM2", "GONE" });
        // One-element arrays carry the dialog and the initial selection out of the event-thread
        // lambda.
        PreferencesDialog[] dlg = new PreferencesDialog[1];
        int[][] selected = new int[1][];
        SwingUtilities.invokeAndWait(() -> {
            dlg[0] = new PreferencesDialog();
            CmHeartbeatPreferencesPanel hb = dlg[0]._hbTab;
            // Captured before it is changed: with hosts CM2 and GONE, only index 1 starts
            // selected, as asserted below.
            selected[0] = hb._cmList.getSelectedIndices();
            hb._cmList.setSelectedIndices(new int[] { 0, 1 });
            hb._intervalPane.setInterval(5);
            // doClick toggles the box, turning the alert on from the off state that close leaves.
            hb._alertCheckBox.doClick();
            hb._alertCombo.setSelectedItem(_alert);
        });
        // invokeLater, because Apply raises message dialogs that this thread reads with answer.
        SwingUtilities.invokeLater(() -> Gui.click(dlg[0]._hbTab, "Apply"));
        assertArrayEquals(new int[] { 1 }, selected[0]);
        // Apply first confirms both hosts now monitored in a Heartbeat Monitor dialog.
        assertEquals("CM heartbeat monitoring enabled on \nCM1\nCM2", answer("Heartbeat Monitor"));
        // Then CM2's stalled heartbeat fires the chosen alert, whose text begins with the alert's
        // own message.
        assertTrue(answer("Alert").startsWith("Down!\nCM2 heartbeat was not detected between "));
        assertEquals(5, CmHeartbeatMonitor.theObject()._pollingThread.getPollingInterval());
        // A heartbeat not detected also switches on the status bar's alarm.
        assertTrue(Env._statusBar._isAlarmEnabled);
    }

    @Test
    public void directoryPreferencesSetAnAlertThatFiresWhenADirectoryServerIsDown() throws Exception
    {
        PreferencesDialog[] dlg = new PreferencesDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dlg[0] = new PreferencesDialog();
            DirectoryPreferencesPanel dir = dlg[0]._dirTab;
            // Index 1, which the assertion on _cmNodeList below shows to be CM2.
            dir._cmNodeList.setSelectedIndex(1);
            dir._alertCheckBox.doClick();
            dir._alertCombo.setSelectedItem(_alert);
        });
        SwingUtilities.invokeLater(() -> Gui.click(dlg[0]._dirTab, "Apply"));
        assertTrue(answer("Directory Status Monitor").endsWith("replaced.\nCM2"));
        // The alert may report either failure, and the two messages spell operational with
        // different case; the regex accepts both.
        assertTrue(answer("Alert").matches("Down!\nDirectory Server CM2 (connection|replication) is not [oO]perational \n"));
        assertEquals("[CM2]", DirectoryMonitor.theObject()._cmNodeList.toString());

        // new hosts keep the alert; notified once, the connection and the replication failures each fire
        Vector fired = new Vector();
        // This PopupAlert records messages instead of showing them.
        DirectoryMonitor.theObject().setAlert(new PopupAlert("Log", "", "") {
            public void fireAlert(String message) { fired.addElement(message); }
        });
        DirectoryMonitor.theObject().setNotifyOnce(true);
        DirectoryMonitor.theObject().setHosts(new Object[] { "CM2" });
        // Waits up to 5 s for two messages; sorting fixes their order for the comparison.
        for (int i = 0; i < 100 && fired.size() < 2; i++)
            Thread.sleep(50);
        fired.sort(null);
        assertEquals("[Directory Server CM2 connection is not Operational \n, Directory Server CM2 replication is not operational \n]",
            fired.toString());

        // a healthy heartbeat poll leaves the alarm of the directory server up
        CmHeartbeatMonitor.theObject().setHosts(new Object[] { "CM1" });
        // Only the healthy CM1 is monitored with interval 1, and the 1.5 s sleep gives time for a
        // poll to run.
        CmHeartbeatMonitor.theObject().setPollingInterval(1);
        Thread.sleep(1500);
        // The alarm stays on because the directory failure on CM2 still stands.
        assertTrue(Env._statusBar._isAlarmEnabled);
    }

    @Test
    public void theAlarmButtonListsTheCallManagersAndDirectoryServersDownAndGoesAway() throws Exception
    {
        CmHeartbeatMonitor hb = CmHeartbeatMonitor.theObject();
        // A short interval speeds up the poll; the loop then waits up to 5 s until CM2's heartbeat
        // state shows it as not up.
        hb.setPollingInterval(1);
        for (int i = 0; i < 100 && ((CmHeartbeatMonitor.CmHeartbeatState)hb._cmHeartbeatTable.get("CM2"))._isUp; i++)
            Thread.sleep(50);
        // Stopped so that no further poll changes the alarm while the button is checked.
        hb.stop();
        StatusBar bar = Env._statusBar;
        // While an alarm is up, its button sits in the status bar's button panel.
        assertTrue(bar._alarmButton.getParent() == bar._btnPanel);

        // invokeLater, because the click shows one Error dialog after another, and answer reads
        // and closes each one.
        SwingUtilities.invokeLater(() -> bar._alarmButton.doClick());
        // The CallManager that is down comes in the first dialog, the directory server failures in
        // the second.
        assertTrue(answer("Error").startsWith("CM2 heartbeat was not detected between "));
        assertEquals("Directory Server CM2 connection is not Operational \n"
            + "Directory Server CM2 replication is not operational \n", answer("Error"));
        assertFalse(bar._isAlarmEnabled);
        // After listing, the alarm is cleared and the button is taken out of its panel.
        assertTrue(bar._alarmButton.getParent() == null);
    }
}
