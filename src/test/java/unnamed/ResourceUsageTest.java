/*
 * Checks the status bar's Resource Usage, About and Help buttons and the Performance tree. All
 * tests use one main window for the class, and AstApplet._mainPanel points to it. resourceUsage
 * opens the dialog and selects a tab, joining that tab's update thread for tabs 1 and 2. serve
 * restarts the server on an altered copy of stubs/cluster.xml, and each test that does so puts the
 * shipped data back in finally. rowsWaitForTheEventThread keeps the event thread busy to show that
 * a background update changes the rows only on that thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import astserver.AstServer;

/**
 * The status bar's Resource Usage (calls of the last 24 hours, process activity, directory servers), About and
 * Help, and the Performance tree's expansion and refreshes, against the monitoring-server stand-in.
 */
public class ResourceUsageTest
{
    static AstServer _server;
    static MainPanel _main;

    @BeforeClass
    public static void open() throws Exception
    {
        _server = AstTestServer.start();
        _main = Gui.openMainPanel();
        // Set so that code reaching the main window through AstApplet finds this one.
        AstApplet._mainPanel = _main;
    }

    @AfterClass
    public static void close() throws Exception
    {
        // Clears any applet the About test set before the window closes.
        UrlFactory._applet = null;
        Gui.close(_main);
        AstApplet._mainPanel = null;
        _server.stop();
    }

    /** Opens Resource Usage from the status bar and selects tab i; waits for the tab's query thread. */
    static ResourceUsageDialog resourceUsage(int tab) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> Env._statusBar._resourceButton.doClick());
        // Read from the status bar after the click has created the dialog.
        ResourceUsageDialog dlg = Env._statusBar._resourceUsageDlg;
        SwingUtilities.invokeAndWait(() -> dlg._tabPane.setSelectedIndex(tab));
        Thread t = tab == 1 ? dlg._processPane._updateThread : tab == 2 ? dlg._dirPane._updateThread : null;
        // join(5000) bounds the wait; a thread still running after 5 s does not stop the test.
        if (t != null)
            t.join(5000);
        return dlg;
    }

    static void ok(ResourceUsageDialog dlg) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> Gui.click(dlg, "OK"));
    }

    /** Serves, on the same port, the shipped cluster data with each match of regex replaced by with ("^$": unchanged). */
    static void serve(String regex, String with) throws Exception
    {
        File data = File.createTempFile("cluster", ".xml");
        // replaceAll takes a regex. Without multiline mode, ^$ matches only an empty string, so
        // serve("^$", "") writes the shipped data unchanged.
        Files.writeString(data.toPath(), Files.readString(new File("stubs/cluster.xml").toPath()).replaceAll(regex, with));
        // Restarts on the same port and replaces _server.
        _server = AstTestServer.restart(_server, data);
    }

    /** Starts pane's update while the event thread is busy (painting); the rows stay as they were until it is free. */
    static void rowsWaitForTheEventThread(ResourceUsagePane pane, Vector rows, Supplier<Thread> thread) throws Exception
    {
        CountDownLatch painting = new CountDownLatch(1);
        // A queued task waits on the latch and holds the event thread until countDown in finally.
        SwingUtilities.invokeLater(() -> { try { painting.await(); } catch (InterruptedException e) { } });
        // Keeps the current row objects, compared below by identity rather than by equality.
        Object[] before = rows.toArray();
        try {
            pane.update();
            thread.get().join(2000);
            // The update thread gets 2 s; its rows must go through the blocked event thread, so
            // the vector still holds the very same objects.
            assertTrue(Arrays.equals(before, rows.toArray(), (a, b) -> a == b ? 0 : 1)); // the same rows
        }
        finally {
            // Always released, so a failed assertion does not leave the event thread blocked.
            painting.countDown();
        }
        // Once released, the update can finish; wait up to 5 s.
        thread.get().join(5000);
    }

    static long attempted(BHCC b, int i)
    {
        return ((CallCompletionRecord)b._callRecords.elementAt(i))._callAttempted;
    }

    @Test
    public void callsOfTheLast24HoursPerCallManagerAndForTheCluster() throws Exception
    {
        ResourceUsageDialog dlg = resourceUsage(0);
        Vector bhccs = dlg._bhccPane._querier._BHCCs;
        // The cluster comes first, then each CallManager.
        assertEquals("[StandAloneCluster, CM1, CM2]", bhccs.toString());
        BHCC cluster = (BHCC)bhccs.elementAt(0), cm1 = (BHCC)bhccs.elementAt(1), cm2 = (BHCC)bhccs.elementAt(2);
        long sum1 = 0, sum2 = 0;
        for (int i = 0; i < 24; i++) {
            // For each of the 24 hours, the cluster's attempts equal CM1's plus CM2's.
            assertEquals(attempted(cm1, i) + attempted(cm2, i), attempted(cluster, i));
            sum1 += attempted(cm1, i);
            sum2 += attempted(cm2, i);
        }
        assertEquals(24, cluster._callRecords.size());
        assertEquals(4173, sum1); // the calls per hour of stubs/cluster.xml, not the counter's base
        assertEquals(2648, sum2);

        // Refresh queries again and keeps the chosen CallManager
        SwingUtilities.invokeAndWait(() -> { dlg._bhccPane._comboBox.setSelectedIndex(2); Gui.click(dlg, "Refresh"); });
        assertEquals(2, dlg._bhccPane._curIndex);
        assertEquals(24, ((BHCC)bhccs.elementAt(2))._callRecords.size());

        // the chosen CallManager leaves the cluster: Refresh shows the cluster
        try {
            // Deletes each Bhcc start tag with Node="CM2"; [^>]* stops the match at the tag's
            // first >.
            serve("<Bhcc Node=\"CM2\"[^>]*>", "");
            SwingUtilities.invokeAndWait(() -> Gui.click(dlg, "Refresh"));
            assertEquals("[StandAloneCluster, CM1]", bhccs.toString());
            assertEquals(0, dlg._bhccPane._curIndex);
            // With its choice gone, both the pane and the combo fall back to index 0, the cluster.
            assertEquals(0, dlg._bhccPane._comboBox.getSelectedIndex());
        }
        finally {
            serve("^$", "");
        }
        ok(dlg);
    }

    @Test
    public void processActivityOfTheChosenHost() throws Exception
    {
        ResourceUsageDialog dlg = resourceUsage(1);
        JTable table = dlg._processPane._infoPane._table;
        Vector names = new Vector();
        for (int r = 0; r < table.getRowCount(); r++)
            names.addElement(table.getValueAt(r, 0));
        assertEquals(7, names.size()); // CM1's processes without _Total; the second svchost numbered
        assertTrue(names.containsAll(java.util.Arrays.asList("ccm", "sqlservr", "svchost", "svchost#1")));
        int ccm = names.indexOf("ccm");
        // ccm's CPU is a single digit from 6 to 9 percent.
        assertTrue(((String)table.getValueAt(ccm, 1)).matches("[6-9]%"));
        assertTrue(((String)table.getValueAt(ccm, 2)).matches("102.?4\\d\\d K")); // 100 MB working set in K

        // another host: synchronous on the event thread
        SwingUtilities.invokeAndWait(() -> dlg._processPane._comboBox.setSelectedIndex(1));
        // Selecting a host queries synchronously, so when invokeAndWait returns the table already
        // holds the second host's 4 rows.
        assertEquals(4, table.getRowCount());

        // a background update refills the rows on the event thread only
        ProcessPane pane = dlg._processPane;
        rowsWaitForTheEventThread(pane, pane._querier._processAttrTable, () -> pane._updateThread);

        // a process over 2 GB
        try {
            // Raises sqlservr's memory field to 3221225472 bytes, above the int range. Divided by
            // 1024 that is 3145728 K, which the regex below accepts with or without grouping
            // separators.
            serve("3,157286400,863000", "3,3221225472,863000");
            // Selecting host 0 again queries the changed data.
            SwingUtilities.invokeAndWait(() -> pane._comboBox.setSelectedIndex(0));
            String memory = null;
            for (int r = 0; r < table.getRowCount(); r++)
                if ("sqlservr".equals(table.getValueAt(r, 0)))
                    memory = (String)table.getValueAt(r, 2);
            // The value itself is the assertion's message, so a failure shows it.
            assertTrue(memory, memory.matches("3.?145.?\\d\\d\\d K"));
        }
        finally {
            serve("^$", "");
        }
        ok(dlg);
    }

    @Test
    public void directoryServerOfEachNode() throws Exception
    {
        ResourceUsageDialog dlg = resourceUsage(2);
        JTable t = dlg._dirPane._infoPane._table;
        assertEquals(2, t.getRowCount());
        // The rows may come in either order: cm1 is CM1's row and 1 - cm1 the other node's.
        int cm1 = "CM1".equals(t.getValueAt(0, 0)) ? 0 : 1;
        assertEquals("10.10.1.11:8404", t.getValueAt(cm1, 1));
        assertEquals("Embedded", t.getValueAt(cm1, 2));
        assertEquals("Operational(Success)", t.getValueAt(cm1, 3));
        assertEquals("N/A(Publisher Node)", t.getValueAt(cm1, 4));
        // The node that is not the publisher shows its replication as operational.
        assertEquals("Operational(Success)", t.getValueAt(1 - cm1, 4));

        DirectoryServerPane pane = dlg._dirPane;
        rowsWaitForTheEventThread(pane, pane._querier._directoryAttrTable, () -> pane._updateThread);
        ok(dlg);
    }

    @Test
    public void aboutShowsTheServerVersionAndVersionAndHelpOpenTheirPages() throws Exception
    {
        // the applet context is where openURL hands its URL to the browser
        final Vector opened = new Vector();
        // A dynamic proxy implements AppletContext: showDocument calls are recorded as URL and
        // target, getImage loads through the Toolkit, and every other method returns null.
        final AppletContext context = (AppletContext)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { AppletContext.class }, (p, m, a) -> {
                if (m.getName().equals("showDocument"))
                    opened.addElement(a[0] + " " + a[1]);
                return m.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL)a[0]) : null;
            });
        // The stub answers getAppletContext with the proxy context and getCodeBase with
        // UrlFactory's code base; other methods return null.
        final AppletStub stub = (AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { AppletStub.class }, (p, m, a) ->
                m.getName().equals("getAppletContext") ? context : m.getName().equals("getCodeBase") ? UrlFactory._codeBase : null);
        SwingUtilities.invokeAndWait(() -> { UrlFactory._applet = new Applet(); UrlFactory._applet.setStub(stub); });
        final String[] server = new String[1];
        // The About watcher reads the server version label, presses Version, which opens its page,
        // then presses OK.
        Gui.whenShown("About", d -> {
            server[0] = Gui.find(d, JLabel.class, "RTMT Server Version: 3.3(0.18)").getText();
            Gui.click(d, "Version");
            Gui.click(d, "OK");
        });
        SwingUtilities.invokeAndWait(() -> Env._statusBar._aboutButton.doClick());
        // About runs before Help, so the two URLs are recorded in that order, each with target
        // _blank.
        SwingUtilities.invokeAndWait(() -> Env._statusBar._helpButton.doClick());
        // Cleared before the assertions; close clears it again.
        UrlFactory._applet = null;
        assertEquals("RTMT Server Version: 3.3(0.18)", server[0]);
        assertEquals("[http://127.0.0.1/CCMAdmin/version.asp _blank, http://127.0.0.1/help/ctx/ccm_ast.html _blank]",
            opened.toString());
    }

    static JMenuItem menuItem(MonitorObject o, String text)
    {
        // Searches the object's pop-up menu for an item with this text, returning null if there is
        // none.
        for (Component c : o.popupMenu().getComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText()))
                return (JMenuItem)c;
        return null;
    }

    @Test
    public void expandingAHostListsItsObjectsAndCountersAndRefreshesRebuild() throws Exception
    {
        final ClusterDomTree tree = _main._perfmonDomTree;
        final HostObject cm1 = (HostObject)ClusterDomTree.getHosts().elementAt(0);
        // Expanding the host's path fills its node with the host's objects.
        SwingUtilities.invokeAndWait(() -> tree.expandPath(new TreePath(cm1._hostNode.getPath())));
        assertEquals(11, cm1._hostNode.getChildCount()); // the objects of CM1 in stubs/cluster.xml
        assertTrue(tree.isExpanded(new TreePath(cm1._hostNode.getPath())));
        DefaultMutableTreeNode object = (DefaultMutableTreeNode)cm1._hostNode.getChildAt(0);
        assertEquals("Cisco CallManager", object.toString()); // sorted by name, ignoring case
        assertEquals(7, object.getChildCount());

        // host Refresh reads the objects again, without doubling them
        SwingUtilities.invokeAndWait(() -> menuItem(cm1, "Refresh").doClick());
        assertEquals(11, cm1._hostNode.getChildCount());

        // cluster Refresh builds a new tree in the Performance tab
        ClusterObject cluster = (ClusterObject)((DefaultMutableTreeNode)cm1._hostNode.getParent()).getUserObject();
        // The cluster object is the user object of the host node's parent.
        SwingUtilities.invokeAndWait(() -> menuItem(cluster, "Refresh").doClick());
        // The cluster Refresh replaced the tree held in _perfmonDomTree.
        assertNotSame(tree, _main._perfmonDomTree);
        assertEquals(0, _main._objectTabPane.getSelectedIndex()); // still on the Performance tree and its charts
        assertTrue(_main._perfmonTabPane.isVisible());
        assertTrue(SwingUtilities.isDescendingFrom(_main._perfmonDomTree, _main._objectTabPane.getComponentAt(0)));
        // The new tree still lists both hosts.
        assertEquals(2, ClusterDomTree.getHosts().size());
    }
}
