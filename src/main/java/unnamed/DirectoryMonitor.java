/*
 * A single shared monitor checks, for each cluster node, whether that node's directory server
 * connection and its directory replication are working. It does this through two timer-driven
 * polling threads, one per check. Each thread sends an XML DirectoryRequest naming every node in
 * _cmNodeList, parses the reply through its processTag callback, and writes the results into the
 * DirectoryStatus entries in _directoryTable that both threads share. The thread then turns the
 * status-bar alarm on or off and fires the selected Alert for failures it has not yet reported.
 * setHosts and deserialize stop both threads, rebuild the node set, and restart them, while
 * clearNotify shows any pending failures in a dialog.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;

/**
 * Persistence works through serialize and deserialize, which write and read one XML element
 * holding the settings and node names.
 */
public class DirectoryMonitor implements PersistentObject {
    /**
     * The connection and replica intervals are in seconds. The MIN and MAX values are only
     * reported by the get*PollingRate methods, and the setters below store whatever they are
     * given.
     */
    static int DEFAULT_CONNECTION_POLLING_INTERVAL = 60; // (seconds)
    static int MIN_CONNECTION_POLLING_INTERVAL = 60; // (seconds)
    static int DEFAULT_REPLICA_POLLING_INTERVAL = 3600; // (seconds)
    static int MIN_REPLICA_POLLING_INTERVAL = 3600; // (seconds)
    static int MAX_POLLING_INTERVAL = 86400; // (seconds) = 24 hours
    /**
     * These values go into the Detail attribute of the request and also pick the message wording
     * in alertMsg.
     */
    static final String DIR_CONNECTION_STATUS = "1";
    static final String DIR_REPLICATION_STATUS = "2";
    static final String TYPE_EMBEDDED = "1";
    static final String TYPE_ACTIVEDIRECTORY = "2";
    static final String TYPE_NETSCAPEDIRECTORY = "3";
    //
    // <DirReplicationStatus> returned by DirMon
    //
    static final String DIR_SUCCESS = "0";
    /**
     * The replica thread treats any nonzero DirReplicationStatus as a failure except DIR_PUBLISHER
     * and DIR_NOT_DCD_ERR, which it records as operational.
     */
    static final String DIR_LDAP_ERR = "-1000";
    // LDAP error
    static final String DIR_CMNODE_ERR = "-1001";
    // Node name not correct
    static final String DIR_OPEN_REGISTRY_ERR = "-1002";
    // Error open registry
    static final String DIR_QUERY_REGISTRY_ERR = "-1003";
    // Error query registry
    static final String DIR_LDAP_INT_ERR = "-1004";
    // Local Directory internal error
    static final String DIR_PUBLISHER = "-1005";
    // Agent is Directory publisher
    static final String DIR_NOT_DCD_ERR = "-1006";
    // No Directory client configured
    static final String DIR_FIND_PUBLISHER_ERR = "-1007";
    // Could not find Directory publisher
    static final String DIR_TIMEOUT_ERR = "-1008";
    // Timeout to Directory Server
    static final String DIR_AUTHENTICATE_ERR = "-1009";
    // Could not authenticate to Directory

    DirectoryConnectionPollingThread _pollingThread;
    DirectoryReplicaPollingThread _replicaPollingThread;
    /**
     * Keys are each node's toString, and the same names must come back in the reply's CmNodeName
     * for processTag to find the entry.
     */
    Hashtable _directoryTable; // Key is CM Node name, Info is DirectoryStatus
    /**
     * This list holds HostObject instances after construction or setDefault, but name strings
     * after setHosts or deserialize; the polling threads use only toString, so either kind works.
     */
    Vector _cmNodeList;
    boolean _isMonitorEnabled; /* default is true */
    boolean _isAlertEnabled; /* default is false */
    boolean _isNotifyOnce; /* default is false */
    int _pollingInterval;
    int _replicaPollingInterval;
    /**
     * Each poll resets its own flag before querying, and the other thread reads it so the
     * status-bar alarm stays on while either kind of failure is present.
     */
    boolean _isAnyDirectoryDown = false;
    boolean _isAnyReplicaFailed = false;
    /**
     * Each poll sets its flag when it finds a failure and clears it when it finds none, and
     * clearNotify clears both after showing its dialog.
     */
    boolean _enableConnectionAlarm = true;
    boolean _enableReplicationAlarm = true;
    /**
     * The instance is created when the class is first loaded, so the host list from ClusterDomTree
     * must be available by then.
     */
    private static DirectoryMonitor _theDirectoryMonitor = new DirectoryMonitor();

    /**
     * The setters run before any thread exists, so the interval setters only store their values
     * here.
     */
    private DirectoryMonitor() {
        _directoryTable = new Hashtable();
        _cmNodeList = new Vector();
        _pollingInterval = DEFAULT_CONNECTION_POLLING_INTERVAL;
        _replicaPollingInterval = DEFAULT_REPLICA_POLLING_INTERVAL;

        setMonitorEnabled(true);
        setAlertEnabled(false);
        setNotifyOnce(false);
        setPollingInterval(DEFAULT_CONNECTION_POLLING_INTERVAL);
        setReplicaPollingInterval(DEFAULT_REPLICA_POLLING_INTERVAL);

        // Add all CM node here
        Enumeration e = ClusterDomTree.getHosts().elements();
        while (e.hasMoreElements()) {
            HostObject h = (HostObject) e.nextElement();
            // Only hosts that report isCCM are monitored, and each starts with a fresh
            // DirectoryStatus that assumes it is healthy.
            if (h.isCCM()) {
                _directoryTable.put(h.toString(),new DirectoryStatus());
                _cmNodeList.addElement(h);
            }
        }
    }

    public static DirectoryMonitor theObject() {
        return _theDirectoryMonitor;
    }

    /**
     * Threads are neither stopped nor restarted here; running threads pick up the rebuilt node
     * list on their next poll.
     */
    public void setDefault() {
        setMonitorEnabled(true);
        setAlertEnabled(false);
        setNotifyOnce(false);
        setPollingInterval(DEFAULT_CONNECTION_POLLING_INTERVAL);
        setReplicaPollingInterval(DEFAULT_REPLICA_POLLING_INTERVAL);

        // Add all CM node here
        _directoryTable.clear();
        _cmNodeList.removeAllElements();
        Enumeration e = ClusterDomTree.getHosts().elements();
        while (e.hasMoreElements()) {
            HostObject h = (HostObject) e.nextElement();
            if (h.isCCM()) {
                _directoryTable.put(h.toString(),new DirectoryStatus());
                _cmNodeList.addElement(h);
            }
        }

    }

    /**
     * Nothing happens if the connection thread already exists, so repeated calls do not start
     * duplicate pollers.
     */
    public void startMonitoring() {
        if (_pollingThread != null) {
            return;
        }
        this.start();
    }

    /**
     * Existing threads are terminated before being replaced, and new ones take the current
     * interval values; both are started only after both have been created.
     */
    public void start() {
        if (_pollingThread != null) {
            _pollingThread.terminate();
        }
        _pollingThread = new DirectoryConnectionPollingThread(this,
                _pollingInterval);

        if (_replicaPollingThread != null) {
            _replicaPollingThread.terminate();
        }
        _replicaPollingThread = new DirectoryReplicaPollingThread(this,
                _replicaPollingInterval);

        _pollingThread.start();
        _replicaPollingThread.start();
    }

    /**
     * The alert is cleared only when a connection thread was running, which is why setHosts saves
     * it and restores it around this call.
     */
    public void stop() {
        if (_pollingThread != null) {
            setAlert(null);
            _pollingThread.terminate();
            _pollingThread = null;
        }
        if (_replicaPollingThread != null) {
            _replicaPollingThread.terminate();
            _replicaPollingThread = null;
        }
    }

    /**
     * Each host is stored by its toString, and every DirectoryStatus is new, so earlier failure
     * and notification state is discarded.
     */
    public void setHosts(Object[] hosts) {

        Alert alert = _alert;
        this.stop();
        setAlert(alert);
        _directoryTable.clear();
        _cmNodeList.removeAllElements();

        for (int i = 0; i < hosts.length; i++) {
            _directoryTable.put(hosts[i].toString(),new DirectoryStatus());
            _cmNodeList.addElement(hosts[i].toString());
        }
        this.start();
    }

    /**
     * Returns 0 while monitoring is disabled, even if nodes are configured.
     */
    public int directoryCount() {
        return (isMonitorEnabled() ? _directoryTable.size() : 0);
    }

    /**
     * Also returns false while monitoring is disabled, regardless of the table contents.
     */
    public boolean isCmNodeUnderMonitored(String cmNode) {
        return (isMonitorEnabled() ? (_directoryTable.get(cmNode) != null)
                : false);
    }

    /**
     * Both health flags start true, so a node counts as healthy until a reply says otherwise.
     * _dirNode is filled in from the DirHostName of each reply.
     */
    class DirectoryStatus {
        boolean _isConnected;
        boolean _isOperational;
        boolean _hasNotified;
        boolean _hasReplicaNotified;
        String _cmNode;
        String _dirNode;

        DirectoryStatus() {
            this._isConnected = true;
            this._isOperational = true;
            this._hasNotified = false;
            this._hasReplicaNotified = false;
        }
    }

   


    /**
     * Walks the cluster host list rather than _directoryTable, so a node set through setHosts is
     * reported only if its name matches a host's toString. Alerts are included only while the
     * matching alarm flag is on.
     */
    public void clearNotify() {
        String connectionAlerts = "";
        String replicationAlerts = "";
        String allAlerts = "";
        // check all host status to see if there's unnotifed error
        Enumeration e = ClusterDomTree.getHosts().elements();
        while (e.hasMoreElements()) {
            MonitorObject h = (HostObject) e.nextElement();
            DirectoryStatus d = (DirectoryStatus) (_directoryTable.get(h
                    .toString()));
            if (_enableConnectionAlarm == true && d != null
                    && d._isConnected == false) {
                connectionAlerts += alertMsg(h.toString(), d, DIR_CONNECTION_STATUS);
            }
            if (_enableReplicationAlarm == true && d != null
                    && d._isOperational == false) {
                replicationAlerts += alertMsg(h.toString(), d, DIR_REPLICATION_STATUS);
            }
        }

        // The combined text is always the connection alerts followed by the replication alerts,
        // and it is empty when both are empty.
        if (connectionAlerts.length() != 0) {
            if (replicationAlerts.length() != 0)
                allAlerts = connectionAlerts + replicationAlerts;
            else
                allAlerts = connectionAlerts;
        } else {
            if (replicationAlerts.length() != 0)
                allAlerts = replicationAlerts;
            else
                allAlerts = connectionAlerts;
        }

        if (allAlerts.length() != 0)
            JOptionPane.showMessageDialog(Env._parentFrame, allAlerts, "Error",
                    JOptionPane.ERROR_MESSAGE);

        // Clearing both flags means a second call shows nothing until a later poll finds a failure
        // again.
        _enableConnectionAlarm = false;
        _enableReplicationAlarm = false;
    }

    /**
     * The message names the directory server from d._dirNode. The cmNode argument is not used in
     * the text.
     */
    private String alertMsg(String cmNode, DirectoryStatus d, String msgType) {
        if (msgType.equals(DIR_CONNECTION_STATUS)) {
            return ("Directory Server " + d._dirNode + " connection is not Operational \n");
        } else {
            return ("Directory Server " + d._dirNode + " replication is not operational \n");
        }
    }

    /**
     * A static nested class that reaches the monitor's fields through its explicit monitor
     * reference.
     */
    static class DirectoryConnectionPollingThread extends PollingThread
            implements XMLTagListener {

        XMLTagParser _parser;
        private final DirectoryMonitor monitor;

        DirectoryConnectionPollingThread(DirectoryMonitor monitor,
                int pollingInterval) {
            super(pollingInterval);
            this.monitor = monitor;
            _parser = new XMLTagParser();
            _parser.setTagListener(this);

        }

        public void cleanup() {
        }

        /**
         * For nodes A and B the request is <?xml version="1.0"?><DirectoryRequest
         * Detail="1"><RequestNode Name="A"/><RequestNode Name="B"/></DirectoryRequest>, and
         * parsing the reply drives processTag.
         */
        public void poll() {
            java.io.InputStream is;
            // The flag is reset first so a failure from an earlier poll does not carry over. When
            // monitoring is disabled, no query runs and the alarm branch is skipped.
            monitor._isAnyDirectoryDown = false;
            if (monitor._isMonitorEnabled == true) {
                int numOfCmNode = monitor._cmNodeList.size();
                String para = "<?xml version=\"1.0\"?><DirectoryRequest " + "Detail=\""
                        + DIR_CONNECTION_STATUS + "\">";
                for (int i = 0; i < numOfCmNode; i++) {
                    para += "<RequestNode Name=\""
                            + monitor._cmNodeList.elementAt(i).toString() + "\"" + "/>";
                }
                para += "</DirectoryRequest>";
                is = UrlFactory.QueryRisInputStream(para);
                _parser.readDocument(is);
            }
            // On failure, the status-bar alarm is forced on and clearNotify is allowed to report
            // connection failures.
            if (monitor._isAnyDirectoryDown == true) {
                Env._statusBar.setAlarmEnabled(true);
                monitor._enableConnectionAlarm =true;

                DirectoryStatus directoryStatus;
                boolean fire = false;
                String connectionAlerts = "";
                Enumeration e = monitor._directoryTable.keys();
                while (e.hasMoreElements()) {
                    Object host = e.nextElement();
                    directoryStatus = (DirectoryStatus) (monitor._directoryTable.get(host));
                    // With notifyOnce false, a node that stays disconnected is re-reported on
                    // every poll. With notifyOnce true it is reported once, until a connected
                    // reply resets _hasNotified in processTag.
                    if ((directoryStatus._isConnected == false)
                            && ((directoryStatus._hasNotified == false) || (monitor._isNotifyOnce == false))) {
                        directoryStatus._hasNotified = true;
                        fire = true;
                        connectionAlerts += monitor.alertMsg(host.toString(), directoryStatus,
                                DIR_CONNECTION_STATUS);
                    }
                }
                // Alerts are collected and marked notified even when no Alert is selected, but
                // nothing is fired in that case.
                if (fire == true && monitor._alert != null)
                    monitor._alert.fireAlert(connectionAlerts);
            } else {
                // The alarm stays on if the replica thread or the heartbeat monitor still reports
                // a failure.
                Env._statusBar.setAlarmEnabled(monitor._isAnyReplicaFailed || CmHeartbeatMonitor.theObject()._isAnyCmDown);
                monitor._enableConnectionAlarm = false;
            }


            // The inherited timer is started only if it is not already running, so the first poll
            // arms later polls.
            if ( !_timer.isRunning() )
                _timer.start();

        }

        /**
         * A DirectoryReplyNode with a nonzero ReturnCode is ignored, so that node keeps its
         * previous state.
         */
        public void processTag(String tagname, Attributes attributes) {
            if (tagname.equals("DirectoryReplyNode")) {
                if (Integer.parseInt(attributes.getValue("ReturnCode")) == 0) {
                    String cmNode = attributes.getValue("CmNodeName");
                    DirectoryStatus directoryStatus = (DirectoryStatus) (monitor._directoryTable
                            .get(cmNode));
                    String dirNode = attributes.getValue("DirHostName");
                    int connection_status = (new Integer(attributes
                            .getValue("DirConnectionStatus"))).intValue();
                    // A DirConnectionStatus of 0 means connected, and any other number means
                    // disconnected.
                    boolean isConnected = ((connection_status == 0) ? true : false);
                    directoryStatus._isConnected = isConnected;
                    directoryStatus._dirNode = dirNode;
                    if (isConnected == false) {
                        monitor._isAnyDirectoryDown = true;
                        directoryStatus._isConnected = false;
                    } else {
                        directoryStatus._isConnected = true;
                        directoryStatus._hasNotified = false;
                    }
                }
            } else if (tagname.equals("DirectoryReply")) {
                // The overall DirectoryReply code is compared with AstError.AST_OK, and any other
                // value shows a status-bar error.
                if (Integer.parseInt(attributes.getValue("ReturnCode")) != AstError.AST_OK) {
                    Env._statusBar.showError("Query directory connection status failed.");
                }
            }
        }
    }

    /**
     * Works like the connection thread, but sends Detail="2" and tracks _isOperational and
     * _hasReplicaNotified.
     */
    static class DirectoryReplicaPollingThread extends PollingThread implements
            XMLTagListener {

        XMLTagParser _parser;
        private final DirectoryMonitor monitor;


        DirectoryReplicaPollingThread(DirectoryMonitor monitor,
                int pollingInterval) {
            super(pollingInterval);
            this.monitor = monitor;
            _parser = new XMLTagParser();
            _parser.setTagListener(this);
        }

        public void cleanup() {
        }

        public void poll() {
            java.io.InputStream is;
            // Reset before querying for the same reason as _isAnyDirectoryDown in the connection
            // thread.
            monitor._isAnyReplicaFailed = false;
            if (monitor._isMonitorEnabled == true) {
                int numOfCmNode = monitor._cmNodeList.size();
                String para = "<?xml version=\"1.0\"?><DirectoryRequest " + "Detail=\""
                        + DIR_REPLICATION_STATUS + "\">";
                for (int i = 0; i < numOfCmNode; i++) {
                    para += "<RequestNode Name=\""
                            + monitor._cmNodeList.elementAt(i).toString() + "\""
                            + "/>";
                }
                para += "</DirectoryRequest>";
                is = UrlFactory.QueryRisInputStream(para);
                _parser.readDocument(is);
            }

            // Uses the same notify-once rule as the connection thread, applied to
            // _hasReplicaNotified instead of _hasNotified.
            if (monitor._isAnyReplicaFailed == true) {
                Env._statusBar.setAlarmEnabled(true);
                monitor._enableReplicationAlarm= true;
                DirectoryStatus directoryStatus;
                boolean fire = false;
                String replicationAlerts = "";
                Enumeration e = monitor._directoryTable.keys();
                while (e.hasMoreElements()) {
                    Object host = e.nextElement();
                    directoryStatus = (DirectoryStatus) (monitor._directoryTable.get(host));
                    if ((directoryStatus._isOperational == false)
                            && ((directoryStatus._hasReplicaNotified == false) || (monitor._isNotifyOnce == false))) {
                        directoryStatus._hasReplicaNotified = true;
                        fire = true;
                        replicationAlerts += monitor.alertMsg(host.toString(), directoryStatus,
                                DIR_REPLICATION_STATUS);
                    }
                }
                if (fire == true && monitor._alert != null)
                    monitor._alert.fireAlert(replicationAlerts);


            } else {
                // The alarm stays on if a directory connection or a cluster node is still reported
                // down.
                Env._statusBar.setAlarmEnabled(monitor._isAnyDirectoryDown || CmHeartbeatMonitor.theObject()._isAnyCmDown);
                monitor._enableReplicationAlarm = false;
            }

            // The replica thread's timer is started on its first poll only if it is not already
            // running.
            if ( !_timer.isRunning() )
                _timer.start();
        }

        /**
         * The numeric value decides pass or fail, and the string is then compared with the codes.
         * For example, "-1005" parses as nonzero but equals DIR_PUBLISHER, so the node counts as
         * operational without resetting _hasReplicaNotified, whereas "-1000" marks a failure.
         */
        public void processTag(String tagname, Attributes attributes) {
            if (tagname.equals("DirectoryReplyNode")) {
                if (Integer.parseInt(attributes.getValue("ReturnCode")) == 0) {
                    String cmNode = attributes.getValue("CmNodeName");
                    DirectoryStatus directoryStatus = (DirectoryStatus) (monitor._directoryTable
                            .get(cmNode));
                    String dirNode = attributes.getValue("DirHostName");
                    int replica_status = (new Integer(attributes
                            .getValue("DirReplicationStatus"))).intValue();
                    boolean isOperational = ((replica_status == 0) ? true : false);
                    String replica_status_code = attributes
                            .getValue("DirReplicationStatus");
                    directoryStatus._isOperational = isOperational;
                    directoryStatus._dirNode = dirNode;

                    if (isOperational == false) {
                        // a publisher or a node without directory client is not a replication failure
                        if ((replica_status_code.equals(DIR_PUBLISHER))
                                || (replica_status_code.equals(DIR_NOT_DCD_ERR)))
                            directoryStatus._isOperational = true;
                        else {
                            monitor._isAnyReplicaFailed = true;
                            directoryStatus._isOperational = false;
                        }
                    } else {
                        directoryStatus._isOperational = true;
                        directoryStatus._hasReplicaNotified = false;
                    }
                }
            } else if (tagname.equals("DirectoryReply")) {
                if (Integer.parseInt(attributes.getValue("ReturnCode")) != AstError.AST_OK) {
                    Env._statusBar.showError("Query directory replication status failed");
                }
            }
        }
    }

    /**
     * The value is stored and, if a thread is running, passed on to it. It is not checked against
     * the minimum or maximum.
     */
    public void setPollingInterval(int pollingInterval) {
        _pollingInterval = pollingInterval;
        if (_pollingThread != null)
            _pollingThread.setPollingInterval(_pollingInterval);
    }

    public int getPollingInterval() {
        return (_pollingInterval);
    }

    public int getMinPollingRate() {
        return (MIN_CONNECTION_POLLING_INTERVAL);
    }

    public int getMaxPollingRate() {
        return (MAX_POLLING_INTERVAL);
    }

    /* for replica */
    public void setReplicaPollingInterval(int replicaPollingInterval) {
        _replicaPollingInterval = replicaPollingInterval;
        if (_replicaPollingThread != null)
            _replicaPollingThread.setPollingInterval(_replicaPollingInterval);
    }

    public int getReplicaPollingInterval() {
        return (_replicaPollingInterval);
    }

    public int getReplicaMinPollingRate() {
        return (MIN_REPLICA_POLLING_INTERVAL);
    }

    public int getReplicaMaxPollingRate() {
        return (MAX_POLLING_INTERVAL);
    }

    public boolean isMonitorEnabled() {
        return (_isMonitorEnabled);
    }

    public void setMonitorEnabled(boolean enabled) {
        _isMonitorEnabled = enabled;
    }

    public boolean isAlertEnabled() {
        return (_isAlertEnabled);
    }

    public void setAlertEnabled(boolean enabled) {
        _isAlertEnabled = enabled;
    }

    /**
     * When this is null, polls still track failures and drive the status bar but fire no alert.
     */
    Alert _alert;

    public void setAlert(Alert alert) {
        _alert = alert;
    }

    public Alert getAlert() {
        return (_alert);
    }

    public boolean isNotifyOnce() {
        return (_isNotifyOnce);
    }

    public void setNotifyOnce(boolean notifyOnce) {
        _isNotifyOnce = notifyOnce;
    }

    /**
     * For hosts A and B this gives Hosts="A,B", with the trailing comma removed. The order follows
     * Hashtable enumeration, not insertion, and AlertSelected is empty when no alert is set.
     */
    public String serialize() {
        String hostNames = "";
        Enumeration hosts = _directoryTable.keys();
        while (hosts.hasMoreElements()) {
            hostNames += hosts.nextElement() + ",";
        }
        if (hostNames.length() > 0)
            hostNames = hostNames.substring(0, hostNames.length() - 1);
        return ("<"
                + this.getClass().getName()
                + " MonitorEnabled=\""
                + _isMonitorEnabled
                + "\""
                + " Hosts=\""
                + XMLTagParser.XMLencode(hostNames)
                + "\""
                + " PollingInterval=\""
                + _pollingInterval
                + "\""
                + " ReplicaPollingInterval=\""
                + _replicaPollingInterval
                + "\""
                + " AlertEnabled=\""
                + _isAlertEnabled
                + "\""
                + " AlertSelected=\""
                + ((_alert != null) ? XMLTagParser.XMLencode(_alert._name) : "")
                + "\"" + " NotifyOnce=\"" + _isNotifyOnce + "\"" + ">" + "</"
                + this.getClass().getName() + ">");
    }

    /**
     * Threads are stopped before any field changes. If an attribute is absent, getNamedItem
     * returns null and the resulting exception reaches the caller with the threads still stopped.
     */
    public Object deserialize(Node node, String version) throws Exception {
        this.stop();
        String alertName;
        _isMonitorEnabled = (new Boolean(node.getAttributes()
                .getNamedItem("MonitorEnabled").getNodeValue())).booleanValue();
        _pollingInterval = Integer.valueOf(
                node.getAttributes().getNamedItem("PollingInterval")
                        .getNodeValue()).intValue();
        _replicaPollingInterval = Integer.valueOf(
                node.getAttributes().getNamedItem("ReplicaPollingInterval")
                        .getNodeValue()).intValue();

        _isAlertEnabled = (new Boolean(node.getAttributes().getNamedItem(
                "AlertEnabled").getNodeValue())).booleanValue();
        // The alert is matched by toString against AlertSelected. If no entry matches, setAlert is
        // not called.
        if (_isAlertEnabled == true) {
            alertName = node.getAttributes().getNamedItem("AlertSelected")
                    .getNodeValue();
            Vector alerts = AlertList.getAlertList();
            for (int i = 0; i < alerts.size(); i++)
                if (alerts.elementAt(i).toString().equals(alertName)) {
                    setAlert((Alert) alerts.elementAt(i));
                    break;
                }
        } else
            setAlert(null);

        _isNotifyOnce = (new Boolean(node.getAttributes()
                .getNamedItem("NotifyOnce").getNodeValue())).booleanValue();

        // Every restored node gets a fresh DirectoryStatus, so earlier failure and notification
        // state is dropped.
        Vector hosts = CommaSeparatedString.tokenize(node.getAttributes()
                .getNamedItem("Hosts").getNodeValue());

        _directoryTable.clear();
        _cmNodeList.removeAllElements();

        Enumeration e = hosts.elements();

        while (e.hasMoreElements()) {
            String hostName = e.nextElement().toString();
            _directoryTable.put(hostName,new DirectoryStatus());
            _cmNodeList.addElement(hostName);
        }

        // Restarting here starts both threads on the restored intervals and node list.
        this.start();

        return (null);
    }

}
