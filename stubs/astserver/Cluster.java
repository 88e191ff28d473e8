/*
 * Part of the stand-in for the cluster's AST monitoring server (/ast/ASTIsapi.dll), see AstServer.java:
 * the cluster data file (stubs/cluster.xml) and what is computed from it: perfmon counter values,
 * device and CTI searches.
 */
package astserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class Cluster
{
    /** Device attributes of the data file that are not sent to the client. */
    private static final String[] DEVICE_DATA_ONLY = { "Node", "Age", "DbOnly", "PortStatus", "ChannelStatus", "DataLinkInService" };

    final Element _root;
    final long _start = System.currentTimeMillis() / 1000;
    private final Map<String, Long> _heartbeat = new HashMap<String, Long>();
    private final Random _random = new Random();

    Cluster(File dataFile) throws IOException
    {
        try {
            Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(dataFile);
            _root = doc.getDocumentElement();
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    String name()
    {
        return _root.getAttribute("Name");
    }

    static List<Element> children(Element parent, String tag)
    {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(tag))
                list.add((Element)n);
        return list;
    }

    List<Element> all(String tag)
    {
        return children(_root, tag);
    }

    /** The attributes of an element in document order (name, value pairs). */
    static Map<String, String> attrs(Element e)
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        NamedNodeMap a = e.getAttributes();
        for (int i = 0; i < a.getLength(); i++)
            map.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
        return map;
    }

    Element host(String name)
    {
        for (Element h : all("Host"))
            if (h.getAttribute("Name").equalsIgnoreCase(name))
                return h;
        return null;
    }

    static boolean isDown(Element host)
    {
        return host != null && "true".equalsIgnoreCase(host.getAttribute("Down"));
    }

    static List<String> services(Element host)
    {
        List<String> list = new ArrayList<String>();
        for (String s : host.getAttribute("Services").split(","))
            if (s.trim().length() > 0)
                list.add(s.trim());
        return list;
    }

    static boolean isCallManager(Element host)
    {
        return services(host).contains("SERVICE_CALLMANAGER");
    }

    /** Seconds since the epoch, for an Age attribute (seconds before the stand-in started). */
    String timeStamp(Element e)
    {
        String age = e.getAttribute("Age");
        return String.valueOf(_start - (age.length() == 0 ? 0 : Long.parseLong(age)));
    }

    // ------------------------------------------------------------------ perfmon

    static Element object(Element host, String name)
    {
        for (Element o : children(host, "Object"))
            if (o.getAttribute("Name").equalsIgnoreCase(name))
                return o;
        return null;
    }

    static int gatewayType(Element object)
    {
        String g = object.getAttribute("Gateway");
        return g.length() == 0 ? 0 : Integer.parseInt(g);
    }

    static String channelCounter(int i)
    {
        return "Channel " + (i < 10 ? " " : "") + i + " Status";
    }

    static List<String> counters(Element object)
    {
        List<String> list = new ArrayList<String>();
        int g = gatewayType(object);
        if (g == 8 || g == 9)
            list.add("PortStatus");
        else if (g == 10 || g == 11) {
            if (g == 11)
                list.add("DataLinkInService");
            for (int i = 1; i <= (g == 10 ? 24 : 31); i++)
                list.add(channelCounter(i));
        }
        else
            for (Element c : children(object, "Counter"))
                list.add(c.getAttribute("Name"));
        return list;
    }

    static boolean hasInstances(Element object)
    {
        return gatewayType(object) != 0 || !children(object, "Instance").isEmpty();
    }

    /** An instance of an object: its element (Instance, or the gateway Device) and the port index. */
    static final class Inst
    {
        final String _name;
        final Element _elem;
        final int _port;

        Inst(String name, Element elem, int port)
        {
            _name = name;
            _elem = elem;
            _port = port;
        }
    }

    /** Instances of an object on a host; duplicate names are numbered name#1, name#2 as PDH does. */
    List<Inst> instances(Element host, Element object)
    {
        List<Inst> list = new ArrayList<Inst>();
        int g = gatewayType(object);
        if (g == 0) {
            Map<String, Integer> seen = new HashMap<String, Integer>();
            for (Element i : children(object, "Instance")) {
                String name = i.getAttribute("Name");
                Integer n = seen.get(name);
                seen.put(name, n == null ? 1 : n + 1);
                list.add(new Inst(n == null ? name : name + "#" + n, i, -1));
            }
            return list;
        }
        for (Element d : all("Device")) {
            String devName = d.getAttribute("Name");
            int at = devName.indexOf('@');
            if (at < 0 || !String.valueOf(g).equals(d.getAttribute("PerfMonObject")) || isDbOnly(d)
                || !d.getAttribute("Node").equalsIgnoreCase(host.getAttribute("Name")))
                continue;
            String base = devName.substring(at + 1) + "::" + devName.substring(0, at).replace('/', '_');
            if (g == 8 || g == 9) {
                String[] ports = d.getAttribute("PortStatus").split(",");
                for (int p = 0; p < ports.length; p++)
                    list.add(new Inst(base + "_" + p, d, p));
            }
            else
                list.add(new Inst(base, d, -1));
        }
        return list;
    }

    static Inst instance(List<Inst> list, String name)
    {
        for (Inst i : list)
            if (i._name.equalsIgnoreCase(name))
                return i;
        return null;
    }

    /** Splits \\host\object(instance)\counter into host, object, instance (or null), counter; null if malformed. */
    static String[] parsePath(String path)
    {
        if (!path.startsWith("\\\\"))
            return null;
        int h = path.indexOf('\\', 2);
        int c = path.lastIndexOf('\\');
        if (h < 0 || c <= h)
            return null;
        String object = path.substring(h + 1, c);
        String instance = null;
        int p = object.indexOf('(');
        if (p >= 0) {
            int q = object.indexOf(')', p);
            if (q < 0)
                return null;
            instance = object.substring(p + 1, q);
            object = object.substring(0, p);
        }
        return new String[] { path.substring(2, h), object, instance, path.substring(c + 1) };
    }

    /** Null if the path names a counter the data has (an instance may be *), else the PDH error. */
    String checkPath(String path)
    {
        String[] p = parsePath(path);
        if (p == null)
            return "PDH_CSTATUS_BAD_COUNTERNAME";
        Element host = host(p[0]);
        if (host == null)
            return "PDH_CSTATUS_NO_MACHINE";
        Element object = object(host, p[1]);
        if (object == null)
            return "PDH_CSTATUS_NO_OBJECT";
        if (indexOfIgnoreCase(counters(object), p[3]) < 0)
            return "PDH_CSTATUS_NO_COUNTER";
        if (hasInstances(object) != (p[2] != null)
            || (p[2] != null && !p[2].equals("*") && instance(instances(host, object), p[2]) == null))
            return "PDH_CSTATUS_NO_INSTANCE";
        return null;
    }

    /** Current values of a path: one (name, value) pair, or one per instance for (*); a null value is invalid. */
    List<String[]> values(String path)
    {
        List<String[]> list = new ArrayList<String[]>();
        if (checkPath(path) != null) {
            list.add(new String[] { path, null });
            return list;
        }
        String[] p = parsePath(path);
        Element host = host(p[0]);
        Element object = object(host, p[1]);
        List<Inst> instances = instances(host, object);
        if ("*".equals(p[2])) {
            int open = path.indexOf("(*)");
            for (Inst i : instances)
                list.add(new String[] { path.substring(0, open + 1) + i._name + path.substring(open + 2),
                                        String.valueOf(value(host, object, i, p[3])) });
        }
        else
            list.add(new String[] { path, String.valueOf(value(host, object, p[2] == null ? null : instance(instances, p[2]), p[3])) });
        return list;
    }

    private long value(Element host, Element object, Inst inst, String counter)
    {
        int g = gatewayType(object);
        if (g != 0) {
            Element dev = inst._elem;
            if (g == 8 || g == 9)
                return number(dev.getAttribute("PortStatus"), inst._port);
            if (counter.equalsIgnoreCase("DataLinkInService"))
                return number(dev.getAttribute("DataLinkInService"), 0);
            int channel = Integer.parseInt(counter.substring("Channel ".length(), counter.length() - " Status".length()).trim());
            return number(dev.getAttribute("ChannelStatus"), channel - 1);
        }
        List<Element> counters = children(object, "Counter");
        int k = indexOfIgnoreCase(counters(object), counter);
        Element c = counters.get(k);
        String source = c.getAttribute("Source");
        String hostName = host.getAttribute("Name");
        if (source.equals("heartbeat")) {
            Long beat = _heartbeat.get(hostName);
            beat = (beat == null ? number(c.getAttribute("Value"), 0) : beat) + (isDown(host) ? 0 : 1);
            _heartbeat.put(hostName, beat);
            return beat;
        }
        if (source.equals("phones")) {
            int n = 0;
            for (Element d : all("Device"))
                if (d.getAttribute("Type").equals("1") && d.getAttribute("Status").equals("1") && !isDbOnly(d)
                    && d.getAttribute("Node").equalsIgnoreCase(hostName))
                    n++;
            return n;
        }
        long v = inst == null ? number(c.getAttribute("Value"), 0) : number(inst._elem.getAttribute("Values"), k);
        if (source.equals("uptime"))
            return v + System.currentTimeMillis() / 1000 - _start;
        long vary = number(c.getAttribute("Vary"), 0);
        return vary > 0 ? v + (long)(_random.nextDouble() * (vary + 1)) : v;
    }

    /** The index-th number of a comma-separated list; 0 where there is none. */
    private static long number(String list, int index)
    {
        String[] s = list.split(",");
        return index < s.length && s[index].trim().length() > 0 ? Long.parseLong(s[index].trim()) : 0;
    }

    private static int indexOfIgnoreCase(List<String> list, String s)
    {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).equalsIgnoreCase(s))
                return i;
        return -1;
    }

    // ------------------------------------------------------------------ devices

    static boolean isDbOnly(Element device)
    {
        return "true".equalsIgnoreCase(device.getAttribute("DbOnly"));
    }

    /** The attributes a device reply carries. */
    Map<String, String> deviceAttrs(Element device)
    {
        Map<String, String> a = attrs(device);
        for (String s : DEVICE_DATA_ONLY)
            a.remove(s);
        if (!isDbOnly(device))
            a.put("TimeStamp", timeStamp(device));
        return a;
    }

    /**
     * The devices a search asks for: Type, NodeName, SubSystemType (dbonly: devices configured only in
     * the database), Status, Model ids, SearchType (the attribute) with SearchPattern, MaxDevices.
     */
    List<Element> findDevices(Map<String, String> q)
    {
        boolean dbOnly = q.get("SubSystemType").equalsIgnoreCase("dbonly");
        String status = q.get("Status").equals("0") ? "" : q.get("Status");
        List<Element> list = new ArrayList<Element>();
        for (Element d : all("Device")) {
            if (isDbOnly(d) != dbOnly
                || !matchesValue(d.getAttribute("Type"), q.get("Type"))
                || !matchesValue(d.getAttribute("Node"), q.get("NodeName"))
                || (!dbOnly && !matchesValue(d.getAttribute("Status"), status))
                || !inList(d.getAttribute("Model"), q.get("Model"))
                || (q.get("SearchType").length() > 0
                    && !matches(d.getAttribute(q.get("SearchType")), q.get("SearchPattern"))))
                continue;
            list.add(d);
        }
        return limit(list, q.get("MaxDevices"));
    }

    // ------------------------------------------------------------------ CTI

    /** CTI item tags of the search types: 1 lines, 2 devices, 3 applications. */
    static String ctiItemTag(String type)
    {
        return type.equals("1") ? "CtiLine" : type.equals("2") ? "CtiDevice" : "CtiApp";
    }

    /** One CTI item: the CTI manager and the attributes. */
    static final class CtiItem
    {
        final String _node;
        final Map<String, String> _attrs = new LinkedHashMap<String, String>();

        CtiItem(String node)
        {
            _node = node;
        }
    }

    /**
     * The CTI applications (Type 3), devices (2) or lines (1) a search asks for: NodeName, Status,
     * DevName and DirNumber patterns, SearchType AppId / AppIpAddress / UserId with SearchPattern, MaxItems.
     */
    List<CtiItem> findCti(Map<String, String> q)
    {
        String type = q.get("Type").length() == 0 ? "3" : q.get("Type");
        String status = q.get("Status").equals("0") ? "" : q.get("Status");
        String searchAttr = q.get("SearchType").equals("AppIpAddress") ? "AppIpAddr" : q.get("SearchType");
        List<CtiItem> list = new ArrayList<CtiItem>();
        for (Element mgr : all("CtiManager")) {
            String node = mgr.getAttribute("Node");
            if (!matchesValue(node, q.get("NodeName")))
                continue;
            for (Element app : children(mgr, "App")) {
                if (searchAttr.length() > 0 && !matches(app.getAttribute(searchAttr), q.get("SearchPattern")))
                    continue;
                if (type.equals("3")) {
                    if (matchesValue(app.getAttribute("AppStatus"), status))
                        list.add(ctiItem(node, app, null, null));
                    continue;
                }
                for (Element dev : children(app, "Device")) {
                    if (!matches(dev.getAttribute("DeviceName"), q.get("DevName")))
                        continue;
                    if (type.equals("2")) {
                        if (matchesValue(dev.getAttribute("DeviceStatus"), status))
                            list.add(ctiItem(node, app, dev, null));
                        continue;
                    }
                    for (Element line : children(dev, "Line"))
                        if (matches(line.getAttribute("DirNumber"), q.get("DirNumber"))
                            && matchesValue(line.getAttribute("LineStatus"), status))
                            list.add(ctiItem(node, app, dev, line));
                }
            }
        }
        return limit(list, q.get("MaxItems"));
    }

    /** An item of the most specific of application, device and line given. */
    CtiItem ctiItem(String node, Element app, Element dev, Element line)
    {
        CtiItem item = new CtiItem(node);
        if (line != null) {
            item._attrs.put("DirNumber", line.getAttribute("DirNumber"));
        }
        if (dev != null)
            item._attrs.put("DeviceName", dev.getAttribute("DeviceName"));
        for (String a : new String[] { "AppId", "AppIpAddr", "UserId" })
            item._attrs.put(a, app.getAttribute(a));
        if (line != null)
            copy(line, item._attrs, "Line");
        else if (dev != null)
            copy(dev, item._attrs, "Device");
        else {
            copy(app, item._attrs, "App");
            item._attrs.put("ProviderName", app.getAttribute("ProviderName"));
        }
        return item;
    }

    /** Copies <prefix>Status, <prefix>StatusReason and <prefix>TimeStamp. */
    private void copy(Element e, Map<String, String> attrs, String prefix)
    {
        attrs.put(prefix + "Status", e.getAttribute(prefix + "Status"));
        if (e.hasAttribute(prefix + "StatusReason"))
            attrs.put(prefix + "StatusReason", e.getAttribute(prefix + "StatusReason"));
        attrs.put(prefix + "TimeStamp", timeStamp(e));
    }

    // ------------------------------------------------------------------ matching

    /** An empty wanted value matches anything, else equal ignoring case. */
    private static boolean matchesValue(String value, String wanted)
    {
        return wanted.length() == 0 || value.equalsIgnoreCase(wanted);
    }

    /** An empty list matches anything, else one of the comma-separated values. */
    private static boolean inList(String value, String list)
    {
        if (list.trim().length() == 0)
            return true;
        for (String s : list.split(","))
            if (s.trim().equalsIgnoreCase(value))
                return true;
        return false;
    }

    /**
     * Comma-separated patterns, ignoring case, with * at either end; (mask)addr is an IP subnet.
     * No pattern matches anything.
     */
    static boolean matches(String value, String patterns)
    {
        boolean any = false;
        for (String p : patterns.split(",")) {
            p = p.trim().toLowerCase();
            if (p.length() == 0)
                continue;
            any = true;
            String v = value.toLowerCase();
            if (p.startsWith("(") && p.indexOf(')') > 0) {
                long mask = ip(p.substring(1, p.indexOf(')')));
                long addr = ip(p.substring(p.indexOf(')') + 1));
                long ip = ip(v);
                if (mask >= 0 && addr >= 0 && ip >= 0 && (ip & mask) == (addr & mask))
                    return true;
                continue;
            }
            boolean head = p.startsWith("*");
            boolean tail = p.endsWith("*") && p.length() > 1;
            String core = p.substring(head ? 1 : 0, p.length() - (tail ? 1 : 0));
            if (head && tail ? v.contains(core) : head ? v.endsWith(core) : tail ? v.startsWith(core) : v.equals(core))
                return true;
        }
        return !any;
    }

    private static long ip(String s)
    {
        String[] parts = s.trim().split("\\.");
        if (parts.length != 4)
            return -1;
        long ip = 0;
        try {
            for (String part : parts)
                ip = ip * 256 + Integer.parseInt(part);
        }
        catch (NumberFormatException e) {
            return -1;
        }
        return ip;
    }

    private static <T> List<T> limit(List<T> list, String max)
    {
        try {
            int n = Integer.parseInt(max.trim());
            if (n > 0 && list.size() > n)
                return new ArrayList<T>(list.subList(0, n));
        }
        catch (NumberFormatException e) {
        }
        return list;
    }
}
