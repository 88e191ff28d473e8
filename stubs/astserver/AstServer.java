/*
 * AstServer: a stand-in for the cluster's AST monitoring server, the ISAPI extension /ast/ASTIsapi.dll of
 * the CallManager's web server, which the Real Time Monitoring Tool asks for everything it shows. It is not
 * part of the program; it answers the program's requests (see UrlFactory) from a cluster data file
 * (stubs/cluster.xml) and the state earlier requests built (perfmon queries, searches, configurations,
 * mail), on 127.0.0.1 only.
 *
 *   java -cp <classes> [-Dast.port=80] [-Dast.data=stubs/cluster.xml] [-Dast.state=ast-state] astserver.AstServer
 *
 * Requests are read as the client sends them: the raw request line (method = first token, HTTP version =
 * last token, target = everything in between, so unencoded spaces survive); the three spellings of the DLL;
 * ?Command?params and ?Command&params; form POSTs to ASTIsapi.dll? with MfcISAPICommand in the body; the
 * raw-XML POST of QueryRis; the literal value null meaning empty. Every ISAPI reply is 200 text/xml, failures
 * go through ReturnCode. No password is checked. Other files under /ast/ come from the class path
 * resources unnamed/<name> (the applet's icons).
 *
 * Device searches answer <DeviceReply ReturnCode TotalDevices [RequestId]> with one <ReplyNode Name=node>
 * per CallManager holding <Device .../> elements; CTI searches answer <CtiReply ReturnCode TotalItems
 * [RequestId]> with one <CtiReplyNode Name=ctiManager ActiveServices> per CTI manager holding <CtiApp>,
 * <CtiDevice> or <CtiLine> elements. Unknown perfmon handles and search ids get ReturnCode 50.
 * State folder: configs/ (one file per configuration), outbox/ (one file per mail sent), mail.properties.
 */
package astserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class AstServer
{
    private final Cluster _cluster;
    private final File _configDir;
    private final File _outbox;
    private final File _mailFile;
    private final ServerSocket _socket;
    private boolean _log;
    private int _nextId = 1;
    private int _mails;
    /** perfmon query handle -> counter paths in the order added */
    private final Map<String, List<String>> _queries = new HashMap<String, List<String>>();
    /** device search id -> its parameters */
    private final Map<String, Map<String, String>> _deviceSearches = new HashMap<String, Map<String, String>>();
    /** CTI search id -> its parameters */
    private final Map<String, Map<String, String>> _ctiSearches = new HashMap<String, Map<String, String>>();

    public AstServer(int port, File dataFile, File stateDir) throws IOException
    {
        _cluster = new Cluster(dataFile);
        _configDir = new File(stateDir, "configs");
        _outbox = new File(stateDir, "outbox");
        _mailFile = new File(stateDir, "mail.properties");
        _configDir.mkdirs();
        _outbox.mkdirs();
        _socket = new ServerSocket();
        _socket.setReuseAddress(true);
        _socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    }

    public int getPort()
    {
        return _socket.getLocalPort();
    }

    public void start()
    {
        Thread t = new Thread("AstServer") {
            public void run()
            {
                while (!_socket.isClosed()) {
                    try {
                        final Socket s = _socket.accept();
                        Thread c = new Thread("AstServer connection") {
                            public void run()
                            {
                                serve(s);
                            }
                        };
                        c.setDaemon(true);
                        c.start();
                    }
                    catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void stop()
    {
        try {
            _socket.close();
        }
        catch (IOException e) {
        }
    }

    public static void main(String[] args) throws Exception
    {
        AstServer server = new AstServer(Integer.parseInt(System.getProperty("ast.port", "80")),
                                         new File(System.getProperty("ast.data", "stubs/cluster.xml")),
                                         new File(System.getProperty("ast.state", "ast-state")));
        server._log = true;
        server.start();
        System.out.println("AST monitoring-server stand-in on http://127.0.0.1:" + server.getPort() + "/ast/ASTIsapi.dll");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(Socket s)
    {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.trim().length() == 0)
                return;
            int length = 0;
            for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in))
                if (h.toLowerCase().startsWith("content-length:"))
                    length = Integer.parseInt(h.substring(15).trim());
            byte[] body = in.readNBytes(length);

            line = line.trim();
            int first = line.indexOf(' ');
            int last = line.lastIndexOf(' ');
            String method = first < 0 ? line : line.substring(0, first);
            String target = first < 0 ? "" : (last > first ? line.substring(first + 1, last) : line.substring(first + 1)).trim();
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            if (_log)
                System.out.println(line);

            String status = "200 OK";
            String type = "text/xml";
            byte[] reply;
            if (path.equalsIgnoreCase("/ast/ASTIsapi.dll")) {
                String text;
                synchronized (this) {
                    text = isapi(method, q < 0 ? "" : target.substring(q + 1), new String(body, StandardCharsets.ISO_8859_1));
                }
                reply = text.getBytes(StandardCharsets.UTF_8);
            }
            else {
                InputStream res = path.startsWith("/ast/") && path.indexOf("..") < 0
                    ? AstServer.class.getClassLoader().getResourceAsStream("unnamed/" + path.substring(5)) : null;
                if (res != null) {
                    reply = res.readAllBytes();
                    res.close();
                    type = path.toLowerCase().endsWith(".gif") ? "image/gif" : "application/octet-stream";
                }
                else {
                    status = "404 Not Found";
                    type = "text/plain";
                    reply = ("Not found: " + path + "\n").getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + reply.length
                       + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply);
            out.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                s.close();
            }
            catch (IOException e) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            if (c != '\r')
                b.write(c);
        return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** name=value pairs separated by &, form-decoded; missing and "null" values are empty. */
    private static Map<String, String> parseForm(String s, Map<String, String> map)
    {
        for (String pair : s.split("&")) {
            if (pair.length() == 0)
                continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.put(name, value.equals("null") ? "" : value);
        }
        return map;
    }

    private static String decode(String s)
    {
        try {
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (Exception e) {
            return s;
        }
    }

    /** A parameter table that answers "" for a missing parameter and ignores the case of names. */
    private static Map<String, String> params()
    {
        return new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER) {
            public String get(Object key)
            {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
    }

    private String isapi(String method, String query, String body) throws Exception
    {
        Map<String, String> p = params();
        String command;
        if (query.length() == 0) {
            parseForm(body, p);
            command = p.get("MfcISAPICommand");
        }
        else {
            int sep = query.length();
            for (int i = 0; i < query.length(); i++)
                if (query.charAt(i) == '?' || query.charAt(i) == '&') {
                    sep = i;
                    break;
                }
            command = query.substring(0, sep);
            parseForm(query.substring(Math.min(sep + 1, query.length())), p);
            if (method.equalsIgnoreCase("POST") && !command.equals("QueryRis"))
                parseForm(body, p);
        }
        switch (command) {
            case "QueryService": return queryService();
            case "PerfmonQueryHostCounter": return hostCounters(p.get("Host"));
            case "PerfmonListObjectInstance": return listInstances(p.get("Host"), p.get("Object"));
            case "PerfmonQueryCounterDesc": return counterDesc(p.get("Counter"));
            case "PerfmonOpenQuery": return openQuery();
            case "PerfmonAddCounter": return addCounter(p.get("queryHandle"), p.get("Counter"));
            case "PerfmonRemoveCounter": return removeCounter(p.get("queryHandle"), p.get("Counter"));
            case "PerfmonQueryCounter": return queryCounter(p.get("queryHandle"));
            case "PerfmonCloseQuery":
                _queries.remove(p.get("queryHandle"));
                return reply("PerfmonCloseQueryReply", 0);
            case "ListDeviceInfo": return deviceInfo();
            case "OpenDeviceSearch":
                _deviceSearches.put(String.valueOf(_nextId), p);
                return deviceReply(p, String.valueOf(_nextId++));
            case "DeviceSearch": return deviceReply(p, null);
            case "PollDevice":
                return _deviceSearches.containsKey(p.get("QueryId"))
                    ? deviceReply(_deviceSearches.get(p.get("QueryId")), p.get("QueryId")) : reply("DeviceReply", 50);
            case "CloseDeviceSearch":
                _deviceSearches.remove(p.get("QueryId"));
                return reply("CloseDeviceSearchReply", 0);
            case "OpenCtiMgrSearch":
                _ctiSearches.put(String.valueOf(_nextId), p);
                return ctiReply(p, String.valueOf(_nextId++));
            case "CtiMgrSearch": return ctiReply(p, null);
            case "PollCti":
                return _ctiSearches.containsKey(p.get("QueryId"))
                    ? ctiReply(_ctiSearches.get(p.get("QueryId")), p.get("QueryId")) : reply("CtiReply", 50);
            case "CloseCtiMgrSearch":
                _ctiSearches.remove(p.get("QueryId"));
                return reply("CloseCtiMgrSearchReply", 0);
            case "QueryRis": return queryRis(body);
            case "QueryBhcc": return queryBhcc();
            case "QueryVersion": return queryVersion();
            case "ListConfig": return listConfig();
            case "QueryConfig": return queryConfig(p.get("ConfigName"));
            case "SaveConfig": return saveConfig(p.get("ConfigName"), p.get("Content"));
            case "DeleteConfig":
                return reply("DeleteConfigReply", deleteConfig(p.get("ConfigName")) ? 0 : 1);
            case "QueryMailConfig": return queryMailConfig();
            case "SetMailConfig": return setMailConfig(p.get("Server"), p.get("Port"));
            case "SendMail": return sendMail(p);
            default:
                return new Xml().start(command.matches("[A-Za-z]+") ? command + "Reply" : "AstReply")
                    .attr("ReturnCode", 2).attr("ErrorStr", "Unknown command " + command).toString();
        }
    }

    private static String reply(String root, int code)
    {
        return new Xml().start(root).attr("ReturnCode", code).toString();
    }

    private static String pdhError(String root, String error)
    {
        return new Xml().start(root).attr("ReturnCode", 100).attr("ErrorStr", error).toString();
    }

    // ------------------------------------------------------------------ cluster and perfmon

    private String queryService()
    {
        Map<String, List<Element>> groups = new LinkedHashMap<String, List<Element>>();
        for (Element h : _cluster.all("Host"))
            for (String s : Cluster.services(h)) {
                if (!groups.containsKey(s))
                    groups.put(s, new ArrayList<Element>());
                groups.get(s).add(h);
            }
        Xml x = new Xml().start("QueryServiceReply").attr("ReturnCode", 0).start("Cluster").attr("Name", _cluster.name());
        for (Map.Entry<String, List<Element>> g : groups.entrySet()) {
            x.start("ServiceGroup").attr("Name", g.getKey());
            for (Element h : g.getValue())
                x.start("Service").attr("Name", h.getAttribute("Name"))
                 .attr("CallManagerId", g.getKey().equals("SERVICE_CALLMANAGER") && h.hasAttribute("CallManagerId")
                                        ? h.getAttribute("CallManagerId") : null).end();
            x.end();
        }
        return x.toString();
    }

    private String hostCounters(String hostName)
    {
        Element host = _cluster.host(hostName);
        Xml x = new Xml().start("PerfmonQueryHostCounterReply");
        if (host == null)
            return x.attr("ReturnCode", 100).attr("ErrorStr", "PDH_CSTATUS_NO_MACHINE")
                    .start("Host").attr("Name", hostName).attr("PdhErr", "Host " + hostName + " not found (PDH_CSTATUS_NO_MACHINE)").toString();
        x.attr("ReturnCode", 0).start("Host").attr("Name", host.getAttribute("Name"));
        for (Element o : Cluster.children(host, "Object")) {
            x.start("Object").attr("Name", o.getAttribute("Name")).attr("HasInstances", Cluster.hasInstances(o));
            for (String c : Cluster.counters(o))
                x.start("Counter").attr("Name", c).end();
            x.end();
        }
        return x.toString();
    }

    private String listInstances(String hostName, String objectName)
    {
        Element host = _cluster.host(hostName);
        Element object = host == null ? null : Cluster.object(host, objectName);
        if (object == null)
            return pdhError("PerfmonListObjectInstanceReply", host == null ? "PDH_CSTATUS_NO_MACHINE" : "PDH_CSTATUS_NO_OBJECT");
        // instance names as the data has them: the client numbers duplicates itself (name#1)
        Xml x = new Xml().start("PerfmonListObjectInstanceReply").attr("ReturnCode", 0).start("Object").attr("Name", object.getAttribute("Name"));
        for (Cluster.Inst i : _cluster.instances(host, object)) {
            int hash = i._name.indexOf('#');
            x.start("Instance").attr("Name", hash > 0 && Cluster.gatewayType(object) == 0 ? i._name.substring(0, hash) : i._name).end();
        }
        return x.toString();
    }

    private String counterDesc(String counter)
    {
        String[] p = Cluster.parsePath(counter);
        if (p != null && _cluster.checkPath(counter) == null) {
            Element object = Cluster.object(_cluster.host(p[0]), p[1]);
            String help = "";
            for (Element c : Cluster.children(object, "Counter"))
                if (c.getAttribute("Name").equalsIgnoreCase(p[3]))
                    help = c.getAttribute("Help");
            if (help.length() == 0)
                help = p[3] + " of " + object.getAttribute("Name") + ".";
            return new Xml().start("PerfmonQueryCounterDescReply").attr("ReturnCode", 0).attr("Value", help).toString();
        }
        return pdhError("PerfmonQueryCounterDescReply", p == null ? "PDH_CSTATUS_BAD_COUNTERNAME" : _cluster.checkPath(counter));
    }

    private String openQuery()
    {
        String handle = String.valueOf(_nextId++);
        _queries.put(handle, new ArrayList<String>());
        return new Xml().start("PerfmonOpenQueryReply").attr("ReturnCode", 0).attr("Value", handle).toString();
    }

    /** Adds each path (several run together split before every \\); refuses paths the data lacks. */
    private String addCounter(String handle, String counters)
    {
        List<String> query = _queries.get(handle);
        if (query == null)
            return reply("PerfmonAddCounterReply", 50);
        String error = null;
        for (String path : splitPaths(counters)) {
            String e = _cluster.checkPath(path);
            if (e == null)
                query.add(path);
            else if (error == null)
                error = e + ": " + path;
        }
        return error == null ? reply("PerfmonAddCounterReply", 0) : pdhError("PerfmonAddCounterReply", error);
    }

    private static List<String> splitPaths(String counters)
    {
        List<String> list = new ArrayList<String>();
        int from = counters.indexOf("\\\\");
        while (from >= 0) {
            int next = counters.indexOf("\\\\", from + 2);
            list.add(next < 0 ? counters.substring(from) : counters.substring(from, next));
            from = next;
        }
        return list;
    }

    private String removeCounter(String handle, String counters)
    {
        List<String> query = _queries.get(handle);
        if (query == null)
            return reply("PerfmonRemoveCounterReply", 50);
        for (String path : splitPaths(counters))
            query.remove(path);
        return reply("PerfmonRemoveCounterReply", 0);
    }

    private String queryCounter(String handle)
    {
        List<String> query = _queries.get(handle);
        if (query == null)
            return reply("PerfmonQueryCounterReply", 50);
        Xml x = new Xml().start("PerfmonQueryCounterReply").attr("ReturnCode", 0);
        for (String path : query)
            for (String[] v : _cluster.values(path))
                x.start("Counter").attr("Name", v[0]).attr("Value", v[1] == null ? "0" : v[1]).attr("Valid", v[1] != null).end();
        return x.toString();
    }

    // ------------------------------------------------------------------ devices and CTI

    private String deviceInfo()
    {
        Xml x = new Xml().start("ListDeviceInfoReply").attr("ReturnCode", 0).start("Cluster").attr("Name", _cluster.name());
        for (Element c : _cluster.all("DeviceClass"))
            element(x, "DeviceClass", Cluster.attrs(c));
        x.end();
        for (Element m : _cluster.all("DeviceModel"))
            element(x, "DeviceModel", Cluster.attrs(m));
        for (Element p : _cluster.all("Product"))
            element(x, "Product", Cluster.attrs(p));
        return x.toString();
    }

    private static void element(Xml x, String tag, Map<String, String> attrs)
    {
        x.start(tag);
        for (Map.Entry<String, String> a : attrs.entrySet())
            x.attr(a.getKey(), a.getValue());
        x.end();
    }

    private String deviceReply(Map<String, String> q, String requestId)
    {
        List<Element> found = _cluster.findDevices(q);
        Xml x = new Xml().start("DeviceReply").attr("ReturnCode", 0).attr("TotalDevices", found.size()).attr("RequestId", requestId);
        for (String node : nodes(found, "Node")) {
            x.start("ReplyNode").attr("Name", node);
            for (Element d : found)
                if (d.getAttribute("Node").equals(node))
                    element(x, "Device", _cluster.deviceAttrs(d));
            x.end();
        }
        return x.toString();
    }

    /** The distinct values of an attribute, in order. */
    private static List<String> nodes(List<Element> list, String attr)
    {
        List<String> nodes = new ArrayList<String>();
        for (Element e : list)
            if (!nodes.contains(e.getAttribute(attr)))
                nodes.add(e.getAttribute(attr));
        return nodes;
    }

    private String ctiReply(Map<String, String> q, String requestId)
    {
        List<Cluster.CtiItem> found = _cluster.findCti(q);
        Xml x = new Xml().start("CtiReply").attr("ReturnCode", 0).attr("TotalItems", found.size()).attr("RequestId", requestId);
        String tag = Cluster.ctiItemTag(q.get("Type"));
        for (Element mgr : _cluster.all("CtiManager")) {
            String node = mgr.getAttribute("Node");
            boolean any = false;
            for (Cluster.CtiItem item : found)
                if (item._node.equals(node)) {
                    if (!any)
                        x.start("CtiReplyNode").attr("Name", node).attr("ActiveServices", activeServices(mgr));
                    any = true;
                    element(x, tag, item._attrs);
                }
            if (any)
                x.end();
        }
        return x.toString();
    }

    private String activeServices(Element ctiManager)
    {
        return Cluster.isDown(_cluster.host(ctiManager.getAttribute("Node"))) ? "0" : ctiManager.getAttribute("ActiveServices");
    }

    // ------------------------------------------------------------------ QueryRis

    private String queryRis(String body) throws Exception
    {
        Element request = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(body))).getDocumentElement();
        if (request.getNodeName().equals("DirectoryRequest"))
            return directoryReply(request);
        if (request.getNodeName().equals("CtiRequest"))
            return ctiDeviceInfo(request);
        return reply("QueryRisReply", 2);
    }

    private String directoryReply(Element request)
    {
        List<String> nodes = new ArrayList<String>();
        for (Element n : Cluster.children(request, "RequestNode"))
            nodes.add(n.getAttribute("Name"));
        if (nodes.isEmpty())
            for (Element h : _cluster.all("Host"))
                if (Cluster.isCallManager(h))
                    nodes.add(h.getAttribute("Name"));
        Xml x = new Xml().start("DirectoryReply").attr("ReturnCode", 0);
        for (String node : nodes) {
            Element dir = null;
            for (Element d : _cluster.all("Directory"))
                if (d.getAttribute("Node").equalsIgnoreCase(node))
                    dir = d;
            x.start("DirectoryReplyNode").attr("CmNodeName", node);
            if (dir == null) {
                x.attr("ReturnCode", 7).end();
                continue;
            }
            boolean down = Cluster.isDown(_cluster.host(node));
            x.attr("ReturnCode", 0);
            for (String a : new String[] { "DirHostName", "DirIpAddress", "DirPort", "DirType" })
                x.attr(a, dir.getAttribute(a));
            x.attr("DirConnectionStatus", down ? -1000 : 0).attr("DirReplicationStatus", dir.getAttribute("DirReplicationStatus"))
             .attr("DirConnLdapReturnCode", down ? 81 : 0).attr("DirReplLdapReturnCode", 0).end();
        }
        return x.toString();
    }

    /** The applications that have the requested device (DevName) open, per CTI manager. */
    private String ctiDeviceInfo(Element request)
    {
        String devName = "";
        for (Element n : Cluster.children(request, "CtiRequestNode"))
            for (Element d : Cluster.children(n, "DevName"))
                devName = d.getTextContent().trim();
        Xml x = new Xml().start("CtiReply").attr("ReturnCode", 0);
        for (Element mgr : _cluster.all("CtiManager")) {
            x.start("CtiReplyNode").attr("Name", mgr.getAttribute("Node")).attr("ActiveServices", activeServices(mgr));
            for (Element app : Cluster.children(mgr, "App"))
                for (Element dev : Cluster.children(app, "Device"))
                    if (dev.getAttribute("DeviceName").equalsIgnoreCase(devName))
                        x.start("CtiDevice").attr("DeviceName", dev.getAttribute("DeviceName"))
                         .attr("AppId", app.getAttribute("AppId")).attr("UserId", app.getAttribute("UserId"))
                         .attr("AppIpAddr", app.getAttribute("AppIpAddr")).attr("AppStatus", app.getAttribute("AppStatus"))
                         .attr("AppTimeStamp", _cluster.timeStamp(app)).attr("DeviceStatus", dev.getAttribute("DeviceStatus"))
                         .attr("DeviceTimeStamp", _cluster.timeStamp(dev))
                         .attr("AppControlsMedia", app.getAttribute("AppControlsMedia")).end();
            x.end();
        }
        return x.toString();
    }

    // ------------------------------------------------------------------ BHCC and versions

    /**
     * Per CallManager: a baseline 24 hours back, then the 24 last full hours, cumulative attempted and
     * completed calls from the data's calls per hour of the day.
     */
    private String queryBhcc()
    {
        long now = System.currentTimeMillis() / 1000;
        long lastHour = now - now % 3600;
        Xml x = new Xml().start("QueryBhccReply").attr("ReturnCode", 0);
        for (Element b : _cluster.all("Bhcc")) {
            String[] attempted = b.getAttribute("Attempted").split(",");
            String[] completed = b.getAttribute("Completed").split(",");
            long base = Long.parseLong(b.getAttribute("Base"));
            long att = base;
            long comp = base - base / 20;
            x.start("CallManager").attr("Name", b.getAttribute("Node"));
            bhccRecord(x, now - 24 * 3600, att, comp);
            for (long t = lastHour - 23 * 3600; t <= lastHour; t += 3600) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis((t - 3600) * 1000);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                att += Long.parseLong(attempted[hour].trim());
                comp += Long.parseLong(completed[hour].trim());
                bhccRecord(x, t, att, comp);
            }
            x.end();
        }
        return x.toString();
    }

    private static void bhccRecord(Xml x, long time, long attempted, long completed)
    {
        x.start("BhccRecord").attr("TimeStamp", time).start("CallsAttempted").attr("Value", attempted).end()
         .start("CallsCompleted").attr("Value", completed).end().end();
    }

    private String queryVersion()
    {
        Xml x = new Xml().start("QueryVersionReply").attr("ReturnCode", 0);
        for (Element v : _cluster.all("ComponentVersion"))
            element(x, "ComponentVersion", Cluster.attrs(v));
        return x.toString();
    }

    // ------------------------------------------------------------------ configurations

    /** Stored configurations: file name = URL-encoded name + ".xml", content verbatim. */
    private Map<String, File> configs()
    {
        Map<String, File> map = new TreeMap<String, File>(String.CASE_INSENSITIVE_ORDER);
        File[] files = _configDir.listFiles();
        if (files != null)
            for (File f : files)
                if (f.getName().endsWith(".xml"))
                    map.put(decode(f.getName().substring(0, f.getName().length() - 4)), f);
        return map;
    }

    private String listConfig()
    {
        Xml x = new Xml().start("ListConfigReply").attr("ReturnCode", 0);
        for (String name : configs().keySet())
            x.start("Config").attr("Name", name).end();
        return x.toString();
    }

    private String queryConfig(String name) throws IOException
    {
        File f = null;
        for (Map.Entry<String, File> c : configs().entrySet())
            if (c.getKey().equals(name))
                f = c.getValue();
        if (f == null)
            return new Xml().start("QueryConfigReply").attr("ReturnCode", 1).attr("ErrorStr", "Configuration " + name + " not found").toString();
        return new Xml().start("QueryConfigReply").attr("ReturnCode", 0)
            .raw(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).toString();
    }

    /** Stores the content under the name, replacing a configuration of the same name in any case. */
    private String saveConfig(String name, String content) throws IOException
    {
        if (name.length() == 0 || !content.trim().startsWith("<Config"))
            return reply("SaveConfigReply", 2);
        deleteConfig(name);
        Files.write(new File(_configDir, URLEncoder.encode(name, "UTF-8") + ".xml").toPath(), content.getBytes(StandardCharsets.UTF_8));
        return reply("SaveConfigReply", 0);
    }

    private boolean deleteConfig(String name)
    {
        File f = configs().get(name);
        return f != null && f.delete();
    }

    // ------------------------------------------------------------------ mail

    private Properties mailConfig() throws IOException
    {
        Properties p = new Properties();
        if (_mailFile.exists()) {
            FileInputStream in = new FileInputStream(_mailFile);
            p.load(in);
            in.close();
        }
        return p;
    }

    private String queryMailConfig() throws IOException
    {
        Properties p = mailConfig();
        if (p.getProperty("Server", "").length() == 0)
            return reply("QueryMailConfigReply", 1);
        return new Xml().start("QueryMailConfigReply").attr("ReturnCode", 0)
            .attr("Server", p.getProperty("Server")).attr("Port", p.getProperty("Port")).toString();
    }

    private String setMailConfig(String server, String port) throws IOException
    {
        if (!port.matches("[0-9]*"))
            return reply("SetMailConfigReply", 2);
        Properties p = new Properties();
        p.setProperty("Server", server.trim());
        p.setProperty("Port", port.length() == 0 ? "25" : port);
        FileOutputStream out = new FileOutputStream(_mailFile);
        p.store(out, "mail relay of the AST monitoring-server stand-in");
        out.close();
        return reply("SetMailConfigReply", 0);
    }

    /** Writes the message into the outbox, standing in for the relay; fails when no relay is set. */
    private String sendMail(Map<String, String> m) throws IOException
    {
        Properties p = mailConfig();
        if (p.getProperty("Server", "").length() == 0)
            return new Xml().start("SendMailReply").attr("ReturnCode", 3).attr("ErrorStr", "No mail server configured").toString();
        if (m.get("To").trim().length() == 0)
            return reply("SendMailReply", 2);
        String text = "Relay: " + p.getProperty("Server") + ":" + p.getProperty("Port") + "\nTo: " + m.get("To") + "\nCc: " + m.get("Cc")
            + "\nSubject: " + m.get("Subject") + "\n\n" + m.get("Message") + "\n";
        File f = new File(_outbox, "mail-" + System.currentTimeMillis() + "-" + (++_mails) + ".txt");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return reply("SendMailReply", 0);
    }
}
