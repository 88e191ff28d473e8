/*
 * Keeps one process-wide monitor that watches a heartbeat counter on each CallManager host and
 * raises alarms when a counter stops increasing. The singleton owns a table from host name to
 * per-host state. Its polling thread opens a perfmon query through URL requests, adds one
 * heartbeat counter per table key, and on each poll reads the counter values back through XML tag
 * callbacks that update that shared table. After a successful query, hosts seen down turn on the
 * status bar alarm and may fire the configured alert, subject to the notify-once flag. Settings
 * and the host list are written by serialize, and deserialize reads them back, stopping and
 * restarting the polling thread.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;

public class CmHeartbeatMonitor implements PersistentObject {
    /**
     * Intervals are in seconds; alertMsg multiplies by 1000 to get milliseconds.
     */
    static int DEFAULT_POLLING_INTERVAL = 30; // seconds
    static int MIN_POLLING_INTERVAL = 5;
    /**
     * 24*60*60 = 86400 seconds, one day; callers read these bounds through getMinPollingRate and
     * getMaxPollingRate.
     */
    static int MAX_POLLING_INTERVAL = 24 * 60 * 60;
    CmHeartbeatPollingThread _pollingThread;
    /**
     * Keys are host strings and values are CmHeartbeatState. processTag looks hosts up by the name
     * parsed from each counter, so keys must match that form.
     */
    Hashtable _cmHeartbeatTable = new Hashtable();
    /**
     * Cleared at the start of every poll and set by processTag while counter replies are parsed,
     * so it reflects only the latest query.
     */
    boolean _isAnyCmDown = false;
    boolean _isMonitorEnabled;
    boolean _isAlertEnabled;
    boolean _isNotifyOnce;
    int _pollingInterval = DEFAULT_POLLING_INTERVAL;
    Alert _alert;
    /////////////////////////////////////////////////
    //  Class methods
    /////////////////////////////////////////////////
    private static CmHeartbeatMonitor _theCmHeartbeatMonitor = new CmHeartbeatMonitor();
    /**
     * Seeds the table only with hosts whose isCCM is true and leaves polling stopped until
     * startMonitoring or start is called.
     */
    private CmHeartbeatMonitor() {
	setMonitorEnabled(true);
	setAlertEnabled(false);
	setNotifyOnce(false);
	setPollingInterval(DEFAULT_POLLING_INTERVAL);
	// Initialize the table with all configured CallManager hosts.
	for (Enumeration e = ClusterDomTree.getHosts().elements(); e.hasMoreElements(); ) {
	    HostObject host = (HostObject)(e.nextElement());
	    if (host.isCCM()) {
		_cmHeartbeatTable.put(host.toString(), new CmHeartbeatState());
	    }
	}
    }
    public static CmHeartbeatMonitor theObject() {
	return _theCmHeartbeatMonitor;
    }
    /**
     * Starts polling only if no thread exists, unlike start, which replaces a running thread.
     */
    public void startMonitoring() {
	if (_pollingThread != null) return;
	start();
    }
    /**
     * Terminates any previous thread first so two threads never poll the same table. initCounters
     * runs before start so the counters are added to the query that the constructor just opened.
     */
    public void start() {
	if (_pollingThread != null) {
	    _pollingThread.terminate();
	}
	_pollingThread = new CmHeartbeatPollingThread(this, _pollingInterval);
	_pollingThread.initCounters();
	_pollingThread.start();
    }
    public void stop() {
	if (_pollingThread != null) {
	    _pollingThread.terminate();
	    _pollingThread = null;
	}
    }
    /**
     * Stops polling before the table is rebuilt, then restarts so the new thread's query holds
     * counters for exactly these hosts.
     */
    public void setHosts(Object[] args) {
	stop();
	_cmHeartbeatTable.clear();
	for (int i = 0; i < args.length; i++) {
	    _cmHeartbeatTable.put(args[i].toString(), new CmHeartbeatState());
	}
	start();
    }
    /**
     * Reports 0 while monitoring is disabled, whatever the table holds.
     */
    public int cmCount() {
	return isMonitorEnabled()? _cmHeartbeatTable.size(): 0;
    }
    public boolean isCmUnderMonitored(String host) {
	return isMonitorEnabled()? _cmHeartbeatTable.get(host) != null: false;
    }
    public void clearNotify() {
	// Show an error dialog listing every monitored host whose heartbeat is down.
	String msg = "";
	// Walks the cluster's host list rather than the table, so a monitored host missing from
	// ClusterDomTree is not listed.
	for (Enumeration e = ClusterDomTree.getHosts().elements(); e.hasMoreElements(); ) {
	    HostObject host = (HostObject)(e.nextElement());
	    CmHeartbeatState chs = (CmHeartbeatState)_cmHeartbeatTable.get(host.toString());
	    if (chs != null && !chs._isUp) {
		msg += alertMsg(host.toString(), chs);
	    }
	}
	if (msg.length() != 0) {
	    JOptionPane.showMessageDialog(Env._parentFrame,
					  msg,
					  "Error",
					  JOptionPane.ERROR_MESSAGE);
	}
    }
    /**
     * The window runs from one polling interval before _lastPoll up to _lastPoll. For example,
     * with a 30 second interval and _lastPoll at 10:00:30 AM, the message reads from 10:00:00 AM
     * to 10:00:30 AM, each time followed by its date. Callers pass only down hosts, whose
     * _lastPoll processTag has set.
     */
    private String alertMsg(String host, CmHeartbeatState chs) {
	DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a "),
	    dateFormat = new SimpleDateFormat("MM/dd/yy");
	Date sinceDate;
	Date lastDate = new Date(chs._lastPoll.getTime() - _pollingInterval*1000);
	sinceDate = chs._lastPoll;
	return host + " heartbeat was not detected between " + timeFormat.format(lastDate) + dateFormat.format(lastDate) +
	    " and " + timeFormat.format(sinceDate) + dateFormat.format(sinceDate) + "\n";
    }
    /////////////////////////////////////////////////
    //  Inner class
    /////////////////////////////////////////////////
    class CmHeartbeatState {
	/**
	 * Starts true so the first down reading counts as a transition and stamps _lastPoll.
	 */
	boolean _isUp = true;
	/**
	 * Set once an alert includes this host and cleared when its heartbeat rises again.
	 */
	boolean _hasNotified;
	/**
	 * Last counter value seen; a first reading of 0 or less counts as down.
	 */
	int _heartbeat = 0;
	/**
	 * Time of the poll where the host first went down; later down readings keep it unchanged.
	 */
	Date _lastPoll = null;
    }
    /////////////////////////////////////////////////
    //  Inner class
    /////////////////////////////////////////////////
    static class CmHeartbeatPollingThread extends PollingThread implements XMLTagListener {
	/**
	 * poll checks _isQuerySuccess right after readDocument returns, so it depends on the replies
	 * handled by processTag during that call.
	 */
	XMLTagParser _parser;
	/**
	 * Set from PerfmonOpenQueryReply. Null means no open query, and poll then reopens one.
	 */
	String _queryHandle;
	boolean _isQuerySuccess;
	private final CmHeartbeatMonitor _monitor;
	CmHeartbeatPollingThread(CmHeartbeatMonitor monitor, int pollingInterval) {
	    super(pollingInterval);
	    _monitor = monitor;
	    _parser = new XMLTagParser();
	    _parser.setTagListener(this);
	    // Opens the query at once; processTag stores the returned handle.
	    _parser.readDocument(UrlFactory.openQueryURL());
	}
	/**
	 * Does nothing without a handle. Otherwise it joins one path per host with no separator, each
	 * beginning with two backslashes: hosts A and B give \\A\Cisco
	 * CallManager\CallManagerHeartBeat\\B\Cisco CallManager\CallManagerHeartBeat.
	 */
	public void initCounters() {
	    if (_queryHandle == null) return;
	    String counterList = "";
	    for (Enumeration e = _monitor._cmHeartbeatTable.keys(); e.hasMoreElements(); ) {
		String host = (String)(e.nextElement());
		counterList += "\\\\" + host +
		    "\\Cisco CallManager\\CallManagerHeartBeat";
	    }
	    _parser.readDocument(UrlFactory.addCounterInputStream(_queryHandle, counterList));
	}
	/**
	 * Closes the current query if there is one, opens a fresh one and adds the counters again.
	 */
	public void resetCounters() {
	    if (_queryHandle != null) {
		_parser.readDocument(UrlFactory.closeQueryURL(_queryHandle));
	    }
	    _parser.readDocument(UrlFactory.openQueryURL());
	    initCounters();
	}
	public void cleanup() {
	    if (_queryHandle != null) {
		_parser.readDocument(UrlFactory.closeQueryURL(_queryHandle));
	    }
	}
	public void poll() {
	    // Reset before the early return, so a disabled monitor leaves the flag false.
	    _monitor._isAnyCmDown = false;
	    if (!_monitor._isMonitorEnabled) {
		return;
	    }
	    // Handle lost or never obtained: it tries to reopen, and skips this poll if that still
	    // fails.
	    if (_queryHandle == null) {
		_parser.readDocument(UrlFactory.openQueryURL());
		if (_queryHandle == null) return; // still no query handle; retry on next poll
		initCounters();
	    }
	    // Only a PerfmonQueryCounterReply with AST_OK sets this back to true.
	    _isQuerySuccess = false;
	    _parser.readDocument(UrlFactory.queryCounterURL(_queryHandle));
	    if (!_isQuerySuccess) return;
	    if (_monitor._isAnyCmDown) {
		Env._statusBar.setAlarmEnabled(true);
		boolean doAlert = false;
		String alertMsg = "";
		for (Enumeration e = _monitor._cmHeartbeatTable.keys(); e.hasMoreElements(); ) {
		    String host = (String)(e.nextElement());
		    CmHeartbeatState chs = (CmHeartbeatState)_monitor._cmHeartbeatTable.get(host);
		    if (!chs._isUp) {
			// With notify-once on, a host is reported once per outage. With it off, the host is
			// reported on every poll while it stays down.
			if (!chs._hasNotified || !_monitor._isNotifyOnce) {
			    doAlert = true;
			    chs._hasNotified = true;
			    alertMsg += _monitor.alertMsg(host.toString(), chs);
			}
		    }
		}
		// All hosts needing notice are gathered into one message and one fireAlert call.
		if (doAlert && _monitor._alert != null) {
		    _monitor._alert.fireAlert(alertMsg);
		}
	    } else {
		// The alarm stays on if DirectoryMonitor reports a down directory or a failed replica.
		Env._statusBar.setAlarmEnabled(DirectoryMonitor.theObject()._isAnyDirectoryDown || DirectoryMonitor.theObject()._isAnyReplicaFailed);
	    }
	    // _timer comes from PollingThread and is started here after a successful query if it is
	    // not already running.
	    if (!_timer.isRunning()) {
		_timer.start();
	    }
	}
	public void processTag(String tag, Attributes atts) {
	    if (tag.equals("Counter")) {
		String host = PerfmonCounter.getHostNameFromQuery(atts.getValue("Name"));
		CmHeartbeatState chs = (CmHeartbeatState)(_monitor._cmHeartbeatTable.get(host));
		int heartbeat = new Integer(atts.getValue("Value")).intValue();
		// A reading that does not rise means no heartbeat. For example, previous 120 and new 120
		// marks the host down and stamps _lastPoll only if it was up. A new reading of 121 marks
		// it up and re-arms notification.
		if (heartbeat <= chs._heartbeat) {
		    _monitor._isAnyCmDown = true;
		    if (chs._isUp) {
			chs._lastPoll = new Date();
		    }
		    chs._isUp = false;
		} else {
		    chs._isUp = true;
		    chs._hasNotified = false;
		}
		// Stored so the next poll compares against this reading.
		chs._heartbeat = heartbeat;
	    } else if (tag.equals("PerfmonQueryCounterReply")) {
		int rc = Integer.parseInt(atts.getValue("ReturnCode"));
		if (rc != AstError.AST_OK) {
		    // An invalid query id drops the handle so the next poll reopens the query.
		    if (rc == AstError.AST_INVALID_QUERY_ID) {
			Env._statusBar.showError("Heartbeat query failed. Web server might have been restarted. Retry on next poll.");
			_queryHandle = null;
		    } else {
			Env._statusBar.showError("Query heartbeat failed. Error=" +
						    (rc >= AstError.PDH_ERROR?
						     atts.getValue("ErrorStr"):
						     AstError.AST_ERROR_STR[rc]));
		    }
		} else {
		    // poll reads this flag after readDocument to decide whether to evaluate hosts.
		    _isQuerySuccess = true;
		    Env._statusBar.clearStatus();
		}
	    } else if (tag.equals("PerfmonOpenQueryReply")) {
		int rc = Integer.parseInt(atts.getValue("ReturnCode"));
		if (rc == AstError.AST_OK) {
		    _queryHandle = atts.getValue("Value");
		} else {
		    Env._statusBar.showError("Open heartbeat query failed. Error=" +
						(rc >= AstError.PDH_ERROR?
						 atts.getValue("ErrorStr"):
						 AstError.AST_ERROR_STR[rc]));
		}
	    } else if (tag.equals("PerfmonCloseQueryReply")) {
		int rc = Integer.parseInt(atts.getValue("ReturnCode"));
		if (rc != AstError.AST_OK) {
		    Env._statusBar.showError("Close heartbeat query failed. Error=" +
						(rc >= AstError.PDH_ERROR?
						 atts.getValue("ErrorStr"):
						 AstError.AST_ERROR_STR[rc]));
		}
	    } else if (tag.equals("PerfmonAddCounterReply")) {
		int rc = Integer.parseInt(atts.getValue("ReturnCode"));
		if (rc != AstError.AST_OK) {
		    Env._statusBar.showError("Add heartbeat counter failed. Error=" +
						(rc >= AstError.PDH_ERROR?
						 atts.getValue("ErrorStr"):
						 AstError.AST_ERROR_STR[rc]));
		}
	    } else if (tag.equals("PerfmonRemoveCounterReply")) {
		int rc = Integer.parseInt(atts.getValue("ReturnCode"));
		if (rc != AstError.AST_OK) {
		    Env._statusBar.showError("Remove heartbeat counter failed. Error=" +
						(rc >= AstError.PDH_ERROR?
						 atts.getValue("ErrorStr"):
						 AstError.AST_ERROR_STR[rc]));
		}
	    }
	}
    }
    /////////////////////////////////////////////////
    //  Instance methods
    /////////////////////////////////////////////////
    public void setPollingInterval(int rate) {
	// Also pushed to a running thread so the change takes effect without a restart.
	_pollingInterval = rate;
	if (_pollingThread != null) {
	    _pollingThread.setPollingInterval(_pollingInterval);
	}
    }
    public int getPollingInterval() {
	return _pollingInterval;
    }
    public int getMinPollingRate() {
	return MIN_POLLING_INTERVAL;
    }
    public int getMaxPollingRate() {
	return MAX_POLLING_INTERVAL;
    }
    public boolean isMonitorEnabled() {
	return _isMonitorEnabled;
    }
    public void setMonitorEnabled(boolean b) {
	// The thread keeps running; poll returns early, and cmCount and isCmUnderMonitored report no
	// hosts.
	_isMonitorEnabled = b;
    }
    public boolean isAlertEnabled() {
	return _isAlertEnabled;
    }
    public void setAlertEnabled(boolean b) {
	_isAlertEnabled = b;
    }
    public void setAlert(Alert alert) {
	_alert = alert;
    }
    public Alert getAlert() {
	return _alert;
    }
    public boolean isNotifyOnce() {
	return _isNotifyOnce;
    }
    public void setNotifyOnce(boolean b) {
	_isNotifyOnce = b;
    }
    public String serialize() {
	String hosts = "";
	for (Enumeration e = _cmHeartbeatTable.keys(); e.hasMoreElements(); ) {
	    hosts += (String)(e.nextElement()) + ",";
	}
	// Trims the trailing comma; an empty table yields an empty Hosts value.
	if (hosts.length() > 0) hosts = hosts.substring(0, hosts.length()-1);
	return "<" + getClass().getName() +
	    " MonitorEnabled=\"" + _isMonitorEnabled + "\"" +
	    " Hosts=\"" + XMLTagParser.XMLencode(hosts) + "\"" +
	    " PollingInterval=\"" + _pollingInterval + "\"" +
	    " AlertEnabled=\"" + _isAlertEnabled + "\"" +
	    " AlertSelected=\"" + (_alert != null? XMLTagParser.XMLencode(_alert._name): "") + "\"" +
	    " NotifyOnce=\"" + _isNotifyOnce + "\"" +
	    ">" + "</" + getClass().getName() + ">";
    }
    public Object deserialize(Node node, String version) throws Exception {
	// All six attributes must be present, since getNamedItem returns null for an absent one and
	// the chained call then throws.
	stop();
	_isMonitorEnabled = new Boolean(node.getAttributes().getNamedItem("MonitorEnabled").getNodeValue()).booleanValue();
	_pollingInterval = Integer.valueOf(node.getAttributes().getNamedItem("PollingInterval").getNodeValue()).intValue();
	_isAlertEnabled = new Boolean(node.getAttributes().getNamedItem("AlertEnabled").getNodeValue()).booleanValue();
	String alertName = node.getAttributes().getNamedItem("AlertSelected").getNodeValue();
	Vector alerts = AlertList.getAlertList();
	for (int i = 0; i < alerts.size(); i++) {
	    // Alerts are matched by toString; if none matches, the current alert is kept.
	    if (alerts.elementAt(i).toString().equals(alertName)) {
		setAlert((Alert)(alerts.elementAt(i)));
		break;
	    }
	}
	_isNotifyOnce = new Boolean(node.getAttributes().getNamedItem("NotifyOnce").getNodeValue()).booleanValue();
	Vector hosts = CommaSeparatedString.tokenize(node.getAttributes().getNamedItem("Hosts").getNodeValue());
	_cmHeartbeatTable.clear();
	for (Enumeration e = hosts.elements(); e.hasMoreElements(); ) {
	    _cmHeartbeatTable.put(e.nextElement().toString(), new CmHeartbeatState());
	}
	// Rebuilds the table from the saved hosts and restarts polling; version is not read and null
	// is returned.
	start();
	return null;
    }
}
