package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.Attributes;

import astserver.AstServer;

/**
 * The client's own code against the monitoring-server stand-in: cluster tree, configurations,
 * perfmon queries, heartbeat of a host marked down, device searches.
 */
public class MonitoringServerTest
{
    static AstServer _server;

    @BeforeClass
    public static void start() throws Exception
    {
        _server = AstTestServer.start();
        SwingUtilities.invokeAndWait(() -> { new StatusBar(); new ClusterDomTree(); });
    }

    @AfterClass
    public static void stop()
    {
        CmHeartbeatMonitor.theObject().stop();
        _server.stop();
    }

    /** Start tags of a reply: tag, then its attributes. */
    static Vector read(Object request)
    {
        final Vector tags = new Vector();
        XMLTagParser parser = new XMLTagParser();
        parser.setTagListener(new XMLTagListener() {
            public void processTag(String tag, Attributes a) {
                Hashtable h = new Hashtable();
                for (int i = 0; i < a.getLength(); i++)
                    h.put(a.getQName(i), a.getValue(i));
                h.put("", tag);
                tags.addElement(h);
            }
        });
        if (request instanceof URL)
            parser.readDocument((URL)request);
        else
            parser.readDocument((java.io.InputStream)request);
        return tags;
    }

    static String attr(Vector tags, int i, String name)
    {
        return (String)((Hashtable)tags.elementAt(i)).get(name);
    }

    @Test
    public void clusterTreeListsTheDataHosts()
    {
        assertEquals("[CM1, CM2]", ClusterDomTree.getHosts().toString());
        assertTrue(((HostObject)ClusterDomTree.getHosts().elementAt(1)).isCCM());
    }

    @Test
    public void configurationIsSavedListedOpenedOverwrittenAndDeleted() throws Exception
    {
        ConfigManager cm = ConfigManager.getInstance();
        cm.saveConfig("My view", "calls & phones");
        assertEquals("[My view]", cm.listConfig().toString());
        assertEquals("calls & phones", cm.getConfigDesc("My view"));
        cm.openConfig("My view");
        CmHeartbeatMonitor.theObject().stop();
        DirectoryMonitor.theObject().stop();
        cm.saveConfig("MY VIEW", "other");
        assertEquals("[MY VIEW]", cm.listConfig().toString());
        cm.deleteConfig("my view");
        assertEquals(0, cm.listConfig().size());
    }

    @Test
    public void perfmonQueryAnswersAddedCountersAndRefusesUnknownOnes()
    {
        String handle = attr(read(UrlFactory.openQueryURL()), 0, "Value");
        Vector add = read(UrlFactory.addCounterInputStream(handle, "\\\\CM1\\Cisco CallManager\\CallManagerHeartBeat"
            + "\\\\CM1\\Cisco CallManager\\RegisteredHardwarePhones\\\\CM1\\Process(svchost#1)\\Working Set\\\\CM1\\Nothing\\X"));
        assertEquals("100", attr(add, 0, "ReturnCode"));
        Vector first = read(UrlFactory.queryCounterURL(handle));
        Vector second = read(UrlFactory.queryCounterURL(handle));
        assertEquals(4, second.size());
        assertEquals("\\\\CM1\\Process(svchost#1)\\Working Set", attr(second, 3, "Name"));
        assertTrue(Long.parseLong(attr(second, 1, "Value")) > Long.parseLong(attr(first, 1, "Value")));
        assertEquals("2", attr(second, 2, "Value"));
        read(UrlFactory.closeQueryURL(handle));
        assertEquals("50", attr(read(UrlFactory.queryCounterURL(handle)), 0, "ReturnCode"));
    }

    @Test
    public void heartbeatOfAHostMarkedDownStops() throws Exception
    {
        File data = File.createTempFile("cluster", ".xml");
        Files.writeString(data.toPath(), Files.readString(new File("stubs/cluster.xml").toPath())
            .replace("<Host Name=\"CM2\"", "<Host Name=\"CM2\" Down=\"true\""));
        URL codeBase = UrlFactory._codeBase;
        AstServer down = AstTestServer.start(data);
        CmHeartbeatMonitor monitor = CmHeartbeatMonitor.theObject();
        monitor.stop();
        try {
            monitor._cmHeartbeatTable.put("CM1", monitor.new CmHeartbeatState());
            monitor._cmHeartbeatTable.put("CM2", monitor.new CmHeartbeatState());
            CmHeartbeatMonitor.CmHeartbeatPollingThread thread = new CmHeartbeatMonitor.CmHeartbeatPollingThread(monitor, 30);
            thread.initCounters();
            thread.poll();
            thread.poll();
            thread.terminate();
            assertTrue(((CmHeartbeatMonitor.CmHeartbeatState)monitor._cmHeartbeatTable.get("CM1"))._isUp);
            assertFalse(((CmHeartbeatMonitor.CmHeartbeatState)monitor._cmHeartbeatTable.get("CM2"))._isUp);
        }
        finally {
            down.stop();
            UrlFactory._codeBase = codeBase;
        }
    }

    static String _requestId;

    /** Devices of a search reply, read into DeviceLists per node, as "node:name:status". */
    static String devices(URL url)
    {
        final Vector lists = new Vector();
        XMLTagParser parser = new XMLTagParser();
        parser.setTagListener((tag, a) -> {
            if (tag.equals("DeviceReply"))
                _requestId = a.getValue("RequestId");
            else if (tag.equals("ReplyNode"))
                lists.addElement(new DeviceList(a.getValue("Name")));
            else if (tag.equals("Device"))
                ((DeviceList)lists.lastElement()).addDevice(a);
        });
        parser.readDocument(url);
        String s = "";
        for (Enumeration l = lists.elements(); l.hasMoreElements();)
            for (Enumeration e = ((DeviceList)l.nextElement()).elements(); e.hasMoreElements();) {
                DeviceAttribute d = (DeviceAttribute)e.nextElement();
                s += " " + d.getAttrValue("Node") + ":" + d.getAttrValue("Name") + ":" + d.getAttrValue("Status");
            }
        return s.trim();
    }

    @Test
    public void deviceSearchFiltersByStatusPatternAndSubnetAndIsPolledUntilClosed()
    {
        String registered = devices(UrlFactory.queryDeviceURL(new DeviceQuery("1", "", "0", "1", "Name", "sep*", "")));
        assertEquals("CM1:SEP00D0BA100001:Registered CM1:SEP00D0BA100002:Registered "
            + "CM2:SEP00D0BA100003:Registered CM2:SEP00D0BA100004:Registered", registered);
        String id = _requestId;
        assertEquals(registered, devices(UrlFactory.pollDeviceURL(id)));
        read(UrlFactory.removeDeviceQueryURL(id));
        assertEquals("50", attr(read(UrlFactory.pollDeviceURL(id)), 0, "ReturnCode"));
        assertEquals("CM2:SEP00D0BA100006:Rejected", devices(UrlFactory.searchDeviceURL(
            new DeviceQuery("", "", "0", "", "IpAddress", "(255.255.255.0)10.10.9.0", ""))));
    }
}
