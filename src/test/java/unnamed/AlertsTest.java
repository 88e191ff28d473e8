/*
 * Drives the alert features through the real Swing windows against a local AstTestServer: adding,
 * editing and deleting a pop-up alert in Preferences, the mail-relay checks of an e-mail alert, a
 * counter threshold that pops up its alert, the overnight schedule rule, and a port out-of-service
 * alert that the server mails. One server and one main window serve all tests of the class, while
 * the static alert list is emptied before each test. Helpers start each dialog-opening action
 * later on the event thread and then wait for its window by title, because a modal dialog blocks
 * the call that shows it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

import astserver.AstServer;

/**
 * Alerts against the monitoring-server stand-in: Preferences "Alert" with its checks, the mail relay,
 * a threshold alert on a chart (pop-up delivery) and a port out-of-service alert (e-mail delivery).
 */
public class AlertsTest
{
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
        Gui.close(_main);
        _server.stop();
        // AlertList and MailServerConfig keep their state in static fields, so both are reset to
        // leave nothing behind for later test classes in the same JVM.
        AlertList._alerts.removeAllElements();
        MailServerConfig._server = null;
    }

    @Before
    public void noAlerts()
    {
        // The tests create alerts named "Pop" or "Mail", so the shared list is emptied first to
        // keep the names unique and the sizes countable.
        AlertList._alerts.removeAllElements();
    }

    /** Runs action later on the event thread; returns the dialog titled title that it shows. */
    static Dialog shows(String title, Runnable action) throws Exception
    {
        // Completed by the whenShown callback with the dialog itself; get waits at most 10 seconds
        // and throws TimeoutException when no such dialog appears.
        CompletableFuture<Dialog> shown = new CompletableFuture<>();
        Gui.whenShown(title, shown::complete);
        // invokeLater, not invokeAndWait: the action may open a modal dialog whose show call does
        // not return until the dialog closes.
        SwingUtilities.invokeLater(action);
        return shown.get(10, TimeUnit.SECONDS);
    }

    /** Presses button in d and returns the message of the "Error" pane it brings up (closing it). */
    static String error(Dialog d, String button) throws Exception
    {
        Dialog e = shows("Error", () -> Gui.click(d, button));
        String msg = (String)Gui.find(e, JOptionPane.class, null).getMessage();
        // The modal Error pane keeps pumping events, so this invokeAndWait runs while the pane is
        // up and returns once OK has been pressed.
        SwingUtilities.invokeAndWait(() -> Gui.click(e, "OK"));
        return msg;
    }

    static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    static void gone(Window w) throws Exception
    {
        // Polls for up to 100 × 50 ms = 5 seconds, then fails if the window is still showing.
        for (int i = 0; i < 100 && w.isShowing(); i++)
            Thread.sleep(50);
        assertTrue(!w.isShowing());
    }

    @Test
    public void popupAlertIsAddedEditedAndDeletedInPreferences() throws Exception
    {
        PreferencesDialog prefs = (PreferencesDialog)shows("Preferences", () -> Env._statusBar._preferencesButton.doClick());
        // Shows the second tab of Preferences before its alert panel is driven.
        onEdt(() -> prefs._tabPane.setSelectedIndex(1));
        AlertPreferencesPanel panel = prefs._alertTab;
        AlertConfigDialog add = (AlertConfigDialog)shows("Alert Configuration", () -> Gui.click(panel, "Add"));
        onEdt(() -> add._popupRadio.doClick());
        // Pop-up delivery with an empty name: OK is refused with the name error and the dialog
        // stays open.
        assertEquals("Alert name not specified!", error(add, "OK"));
        // With name and message filled in, OK is accepted, and gone waits for the dialog to close.
        onEdt(() -> { add._alertName.setText("Pop"); add._msgText.setText("Look"); Gui.click(add, "OK"); });
        gone(add);
        onEdt(() -> panel._alertList.setSelectedIndex(0));
        AlertConfigDialog edit = (AlertConfigDialog)shows("Alert Configuration", () -> Gui.click(panel, "Edit"));
        assertEquals("Look", edit._msgText.getText());
        onEdt(() -> { edit._alertDesc.setText("edited"); Gui.click(edit, "OK"); });
        gone(edit);
        // Editing replaced the alert in place: there is still one entry, now carrying the new
        // description.
        assertEquals(1, AlertList._alerts.size());
        assertEquals("edited", ((PopupAlert)AlertList.getAlert("Pop"))._desc);
        onEdt(() -> { panel._alertList.setSelectedIndex(0); Gui.click(panel, "Delete"); });
        assertEquals(0, AlertList._alerts.size());
        onEdt(() -> Gui.click(prefs, "CLOSE"));
    }

    @Test
    public void emailAlertNeedsTheRelayThatConfigMailServerSets() throws Exception
    {
        // With no relay known to the client, OK on an alert whose delivery was left as the dialog
        // opened stops at the relay check.
        MailServerConfig._server = null;
        AlertConfigDialog add = (AlertConfigDialog)shows("Alert Configuration", () -> new AlertPreferencesPanel()._addButton.doClick());
        onEdt(() -> add._alertName.setText("Mail"));
        assertEquals("Mail server not configured!", error(add, "OK"));
        Dialog cfg = shows("Mail Server Configuration", () -> Gui.click(add, "Config MailServer"));
        onEdt(() -> { Gui.find(cfg, JTextField.class, null).setText("relay.example.com"); Gui.click(cfg, "OK"); });
        gone(cfg);
        // An empty invokeAndWait returns only after the events queued by the relay dialog's OK
        // have run.
        onEdt(() -> { });
        // Clearing the client's copy means the next lines pass only if isConfigured fills _server
        // and _port again, with port 25 although only the first text field was typed into.
        MailServerConfig._server = null;
        assertTrue(MailServerConfig.isConfigured());
        assertEquals("relay.example.com:25", MailServerConfig._server + ":" + MailServerConfig._port);
        // With a relay set, the next check reached is the empty To field.
        assertEquals("'To:' field not specified!", error(add, "OK"));
        onEdt(() -> { add._toText.setText("ops@example.com"); Gui.click(add, "OK"); });
        gone(add);
        assertEquals("ops@example.com", ((EmailAlert)AlertList.getAlert("Mail"))._to);
    }

    @Test
    public void counterOverThresholdPopsUpItsAlertUntilRemoved() throws Exception
    {
        AlertList.addAlert(new PopupAlert("Pop", "", "Too many"));
        final StripChart[] chart = new StripChart[1];
        onEdt(() -> {
            PerfmonMonitorChartPanel p = (PerfmonMonitorChartPanel)_main._perfmonTabPane.getSelectedComponent();
            // Polling every second lets the threshold be crossed soon after the alert is
            // activated.
            p.setPollingInterval(1);
            _main._perfmonTabPane.addCounter(new PerfmonCounter("Processes", "System", "CM1", false), null);
            chart[0] = (StripChart)p._queryNameToChartTable.values().iterator().next();
        });
        PerfmonThresholdDialog t = (PerfmonThresholdDialog)shows("Counter Alert Configuration", () -> popup(chart[0], "Alert/Threshold..."));
        // Ticks the over check with a high threshold of 30 and moves on; the second Next is run
        // through shows, so that the Alert dialog it leads to is caught.
        onEdt(() -> { t._overCheckBox.doClick(); t._highThresholdText.setText("30"); t._nextButton.doClick(); });
        Dialog alert = shows("Alert", () -> t._nextButton.doClick());
        String msg = (String)Gui.find(alert, JOptionPane.class, null).getMessage();
        // The server's data gives Processes on CM1 the value 36, which is over 30, so the text is
        // the alert's message, an "At" line with the time and the counter line; the time varies,
        // so only the start and the end are compared.
        assertTrue(msg, msg.startsWith("Too many\nAt ") && msg.endsWith("Counter Processes of System on CM1 has value 36\nwhich is over high threshold 30"));
        onEdt(() -> Gui.click(alert, "OK"));
        onEdt(() -> popup(chart[0], "Remove Alert..."));
        // Removing the alert drops the chart's alert manager.
        assertNull(chart[0]._alertMgr);
    }

    /** Right-clicks the chart and picks item from its popup menu. */
    static void popup(StripChart chart, String item)
    {
        Component c = chart._jChart;
        // A right-button press marked as popup trigger, dispatched straight to the chart at (20,
        // 20), opens the chart's popup menu.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3));
        for (Window w : Window.getWindows()) {
            AbstractButton b = Gui.find(w, AbstractButton.class, item);
            if (b != null && b.isShowing()) {
                b.doClick();
                // Clears the menu selection so that the popup is closed before another one opens.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                return;
            }
        }
    }

    @Test
    public void aDailyScheduleOverMidnightHoldsTheHoursAfterMidnight()
    {
        // Start is 22:00 and end 02:00 of the same day, so on the clock the end comes before the
        // start.
        Calendar at = Calendar.getInstance();
        at.set(2026, Calendar.DECEMBER, 11, 22, 0, 0);
        Date start = at.getTime();
        at.set(Calendar.HOUR_OF_DAY, 2);
        PerfmonAlertManager mgr = new PerfmonAlertManager(new PopupAlert("Pop", "", ""), new AlertSchedule(start, at.getTime(), null, true));
        at.set(2026, Calendar.DECEMBER, 20, 1, 0, 0);
        // Checked on a later day: 01:00 lies in the part after midnight and 23:00 in the part
        // before it, while 12:00 lies outside.
        assertTrue(mgr.isScheduled(at.getTime()));
        at.set(Calendar.HOUR_OF_DAY, 23);
        assertTrue(mgr.isScheduled(at.getTime()));
        at.set(Calendar.HOUR_OF_DAY, 12);
        assertFalse(mgr.isScheduled(at.getTime()));
    }

    @Test
    public void outOfServicePortMailsItsAlert() throws Exception
    {
        // Stores the relay host and port with the server through an authenticated GET; with no
        // listener set, the tags of the reply are ignored.
        new XMLTagParser().readDocument(UrlFactory.setEmailConfigURL("relay.example.com", "25"));
        AttributesImpl a = new AttributesImpl();
        // The attributes a device element of the server's reply carries, enough to build the
        // DeviceAttribute for host CM1.
        a.addAttribute("", "", "Name", "CDATA", "AALN/S1@VG200FXS");
        a.addAttribute("", "", "Type", "CDATA", "2");
        a.addAttribute("", "", "PerfMonObject", "CDATA", "8");
        Dialog status = shows("AALN/S1@VG200FXS status on CM1",
            () -> PortStatusDialogMgr.launchPortStatusDialog(new DeviceAttribute("CM1", a)));
        PortStatusDialog dlg = (PortStatusDialog)status;
        // Waits up to 5 seconds for the status of the port in row 3 to arrive from the server.
        for (int i = 0; i < 100 && dlg.portStatus(3) == null; i++)
            Thread.sleep(50);
        PortAlertDialog pa = (PortAlertDialog)shows("Port Status Alert Configuration", () -> Gui.click(dlg, "Alert..."));
        // Configuration opens Preferences from inside the port alert dialog, so the new alert is
        // made there.
        PreferencesDialog prefs = (PreferencesDialog)shows("Preferences", () -> Gui.click(pa, "Configuration"));
        AlertConfigDialog add = (AlertConfigDialog)shows("Alert Configuration", () -> Gui.click(prefs._alertTab, "Add"));
        onEdt(() -> {
            add._alertName.setText("Mail"); add._toText.setText("ops@example.com");
            add._subjText.setText("Gateway"); add._msgText.setText("Port down"); Gui.click(add, "OK");
        });
        onEdt(() -> Gui.click(prefs, "CLOSE"));
        // Lets the port alert dialog refresh its list after Preferences closes; the new alert must
        // then be its selection.
        onEdt(() -> { });
        assertEquals(AlertList.getAlert("Mail"), pa._alertCombo.getSelectedItem());
        onEdt(() -> { pa._selectedPortRadio.doClick(); pa._portTable.setRowSelectionInterval(3, 3); Gui.click(pa, "Next >"); Gui.click(pa, "Activate"); });
        // Activation records row 3 as the first monitored port.
        assertEquals(3, dlg._alertMgr._monitoredPorts[0]);
        // Speeds polling to one second so that the out-of-service state is seen quickly.
        dlg._queryThread.setPollingInterval(1);
        File[] mails = {};
        // The server writes each relayed mail as a file in the outbox folder of its state folder;
        // this waits up to 5 seconds for the first one.
        for (int i = 0; i < 100 && mails.length == 0; i++) {
            Thread.sleep(50);
            mails = new File(AstTestServer._state, "outbox").listFiles();
        }
        String mail = new String(Files.readAllBytes(mails[0].toPath()), "UTF-8");
        // The mail file starts with the relay set above and the recipient, and its body names port
        // 3.
        assertTrue(mail, mail.startsWith("Relay: relay.example.com:25\nTo: ops@example.com\n") && mail.contains("Port(s) 3\n is in out-of-service state."));
        PortAlertDialog again = (PortAlertDialog)shows("Port Status Alert Configuration", () -> Gui.click(dlg, "Alert..."));
        assertEquals("3", again._portTable.getValueAt(again._portTable.getSelectedRow(), 0));
        // Closes the status dialog as the window's close box would.
        onEdt(() -> { Gui.click(again, "Cancel"); dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)); });
    }
}
