/*
 * Keeps a gateway's port or channel status table current by polling two server queries whose XML
 * replies come back as tags. Each poll first asks the inner GwStatusChecker whether the gateway is
 * registered, then runs a perfmon counter query, and processTag turns each Counter tag into a port
 * number and status text for PortStatusDialog. The perfmon query handle and the checker's device
 * query handle are opened lazily, reopened after an invalid-query-ID reply, and released by
 * cleanup. Whether the inherited timer is running decides whether rows are added or updated.
 */
package unnamed;

import javax.swing.SwingUtilities;

import org.xml.sax.Attributes;

/**
 * Polls the perfmon port/channel counters of a gateway and feeds the
 * statuses to a PortStatusDialog.
 **/
public class PortQueryThread extends PollingThread implements XMLTagListener {

    /**
     * Return codes of GwStatusChecker.checkStatus. On unknown, poll skips the round; on not
     * registered, it marks every row out of service.
     */
    public static final int GW_STATUS_REGISTERED = 1;
    public static final int GW_STATUS_NOT_REGISTERED = 2;
    public static final int GW_STATUS_UNKNOWN = 3;
    // tag parser
    XMLTagParser _parser;
    // perfmon query handle
    String _perfmonQueryHandle;
    // information dialog
    PortStatusDialog _portStatusDialog;
    // device attribute of the selected device
    DeviceAttribute _devAttr;
    // collect data for the first time
    boolean _initPoll = true;
    // indicating query counter success
    boolean _isQuerySuccess;
    // counter list of the gateway
    String _gwCounters;
    // gateway status checker
    GwStatusChecker _gwStatusChecker = new GwStatusChecker();

    /**
     * Constructor of PortQueryThread
     *
     * @param dialogObject PortStatusDialog
     * @param attr         DeviceAttribute
     * @param counters     String
     */
    public PortQueryThread(PortStatusDialog dialogObject, DeviceAttribute attr, String counters) {
        // The value 30 goes to PollingThread, whose interval the dialog later reads and changes
        // through getPollingInterval and setPollingInterval.
        super(30);
        _portStatusDialog = dialogObject;
        _devAttr = attr;
        _gwCounters = counters;
        _parser = new XMLTagParser();
        // The listener must be set before initQuery, because the open-query handle is stored only
        // by processTag while readDocument parses the reply.
        _parser.setTagListener(this);
        initQuery();
    }

    /**
     * open a query handle, add the counters and renew the gateway status checker
     */
    public void initQuery() {
        // open query handle
        _parser.readDocument(UrlFactory.openQueryURL());
        // The handle is still null when the PerfmonOpenQueryReply carried an error code. Counters
        // are then not added and the checker is kept, and poll retries the whole setup next time.
        if (_perfmonQueryHandle == null) {
            return;
        }
        // add counters
        _parser.readDocument(UrlFactory.addCounterInputStream(_perfmonQueryHandle,
                _gwCounters));
        // The old checker releases its device query handle before a new one replaces it, so a
        // reopened perfmon query also starts with a fresh device query.
        _gwStatusChecker.cleanup();
        _gwStatusChecker = new GwStatusChecker();
    }

    /**
     * close query handle; remove gateway status checker
     */
    public void cleanup() {
        _gwStatusChecker.cleanup();
        // close perfmon query
        if (_perfmonQueryHandle != null) {
            // Closing is skipped when no query was opened or the server reported the handle
            // invalid, since either case leaves the handle null.
            _parser.readDocument(UrlFactory.closeQueryURL(_perfmonQueryHandle));
        }
    }

    /**
     * poll the port/channel statuses
     */
    public void poll() {
        // Registration is checked before the counters. On an unknown result the round is skipped
        // without touching the table, and on not registered only the out-of-service marking
        // happens.
        int status = _gwStatusChecker.checkStatus(
                _devAttr.getAttrValue("Name"),
                _devAttr.getAttrValue("Node"));
        if (status == GW_STATUS_UNKNOWN) {
            return;
        }
        if (status == GW_STATUS_NOT_REGISTERED) {
            _portStatusDialog.showOutOfService();
            return;
        }

        // A null handle here means either the first open failed or processTag dropped the handle
        // after an invalid-query-ID reply, so the query and its counters are rebuilt before
        // querying.
        if (_perfmonQueryHandle == null) {
            initQuery();
            if (_perfmonQueryHandle == null) {
                return; // opening the query failed
            }
        }

        // The flag is reset before each query, and only a PerfmonQueryCounterReply with AST_OK
        // sets it. Counter tags in the same reply are handled as they are parsed, so rows can
        // change even when the flag stays false; sorting, timer start and refresh are then
        // skipped.
        _isQuerySuccess = false;
        _parser.readDocument(UrlFactory.queryCounterURL(_perfmonQueryHandle));

        if (!_isQuerySuccess) {
            return;
        }

        // Sorting happens once, after the first successful query has added the rows.
        if (_initPoll) {
            _initPoll = false;
            // first time, the status table is sorted
            _portStatusDialog.sortStatusTable();
        }

        // Starting the timer after the first successful query also switches processTag from adding
        // rows to updating them.
        if (!_timer.isRunning()) {
            _timer.start();
        }

        // polling complete, load the model with the latest data
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    // populateData only in EventDispatchThread
                    try {
                        _portStatusDialog.populateData();
                    } catch (Exception ignored) {
                    }
                }
            }
        );
    }

    public void processTag(String tag, Attributes attributes) {
        // A Counter tag carries one counter's value and query name. The port stays -1 unless a
        // port and status are found, and -1 makes the tag be ignored.
        if (tag.equals("Counter")) {
            int value = Integer.parseInt(attributes.getValue("Value"));
            int port = -1;
            String status = null;
            if (_devAttr.isAnalogGateway()) {
                // Analog gateways report one counter per port, and the port number comes from the
                // instance name inside the counter name. Values that fail isValidStatus are
                // skipped, and so is a name that cannot be parsed.
                if (GatewayPerfmonCounter.isValidStatus(value)) {
                    try {
                        port = GatewayPerfmonCounter.instanceName2Port(
                                PerfmonCounter.getInstanceNameFromQuery(
                                        attributes.getValue("Name")));
                        status = GatewayPerfmonCounter.status(value);
                    } catch (Exception e) {
                        // just in case the name of the perfmon object is incorrect, skip it.
                    }
                }
            } else {
                // Other gateways report per-channel counters, so the channel is taken from the
                // counter name instead.
                String counterName = PerfmonCounter.getCounterNameFromQuery(
                        attributes.getValue("Name"));
                // D-channel status
                if (counterName.equals(
                        GatewayPerfmonCounter.D_CHANNEL_STATUS_COUNTER)) {
                    // The D-channel counter has its own status mapping and no validity check. Its
                    // row number is the device attribute's D-channel, not a value taken from the
                    // counter name.
                    port = _devAttr.dChannel();
                    status = GatewayPerfmonCounter.dChannelStatus(value);
                }
                // status of the other channels
                else {
                    if (GatewayPerfmonCounter.isValidStatus(value)) {
                        port = GatewayPerfmonCounter.counterName2Channel(
                                counterName);
                        status = GatewayPerfmonCounter.status(value);
                    }
                }
            }
            if (port == -1) {
                return;
            }
            // Until the first successful query starts the timer, each counter creates a row, with
            // its type taken from the device attribute. After that the port must already have a
            // row, and only its status is replaced.
            if (!_timer.isRunning()) {
                _portStatusDialog.addStatusTableEntry(port, _devAttr.portType(
                        port), status);
            } else {
                _portStatusDialog.updateStatusTableEntry(port, status);
            }
        } else if (tag.equals("PerfmonQueryCounterReply")) {
            // Only this reply marks the query a success. Error text comes from AST_ERROR_STR for
            // codes below PDH_ERROR and from the reply's ErrorStr otherwise.
            int rc = Integer.parseInt(attributes.getValue("ReturnCode"));
            if (rc != AstError.AST_OK) {
                if (rc == AstError.AST_INVALID_QUERY_ID) {
                    Env._statusBar.showError(
                            "Channel status query failed. Web server might have been restarted. Retry on next poll.");
                    // Dropping the handle makes the next poll reopen the query and add the
                    // counters again through initQuery.
                    _perfmonQueryHandle = null;
                } else {
                    Env._statusBar.showError("Query channel status failed. Error=" +
                            (rc < AstError.PDH_ERROR ? AstError.AST_ERROR_STR[rc] :
                             attributes.getValue("ErrorStr")));
                }
            } else {
                _isQuerySuccess = true;
                Env._statusBar.clearStatus();
            }
        } else if (tag.equals("PerfmonOpenQueryReply")) {
            int rc = Integer.parseInt(attributes.getValue("ReturnCode"));
            if (rc == AstError.AST_OK) {
                // query opened, keep its handle
                _perfmonQueryHandle = attributes.getValue("Value");
            } else {
                Env._statusBar.showError("Open port status query failed. Error=" +
                        (rc < AstError.PDH_ERROR ? AstError.AST_ERROR_STR[rc] :
                         attributes.getValue("ErrorStr")));
            }
        } else if (tag.equals("PerfmonCloseQueryReply")) {
            int rc = Integer.parseInt(attributes.getValue("ReturnCode"));
            if (rc != AstError.AST_OK) {
                Env._statusBar.showError(
                        "Close port status query failed. Error=" +
                        (rc < AstError.PDH_ERROR ? AstError.AST_ERROR_STR[rc] :
                         attributes.getValue("ErrorStr")));
            }
        } else if (tag.equals("PerfmonAddCounterReply")) {
            int rc = Integer.parseInt(attributes.getValue("ReturnCode"));
            if (rc != AstError.AST_OK) {
                Env._statusBar.showError("Add port status query failed. Error=" +
                        (rc < AstError.PDH_ERROR ? AstError.AST_ERROR_STR[rc] :
                         attributes.getValue("ErrorStr")));
            }
        }
    }

    /**
     * PortQueryThread.GwStatusChecker
     * check the gateway status
     **/
    class GwStatusChecker implements XMLTagListener {

        // tag parser
        XMLTagParser _parser = new XMLTagParser();
        // RIS query handle
        String _risQueryHandle;
        // gw status
        int _status;

        /**
         * constructor
         */
        public GwStatusChecker() {
            _parser.setTagListener(this);
        }

        /**
         * check the gateway status
         *
         * @param gwName String
         * @param node   String
         * @return int
         */
        public int checkStatus(String gwName, String node) {
            // The status is reset on each call, so a reply without a DeviceReply tag, or with an
            // error code other than not-found or invalid-query-ID, yields unknown.
            _status = GW_STATUS_UNKNOWN;
            // The first call, or the first after the server dropped the handle, issues a full
            // device query by gateway name on the node. Later calls poll the handle kept from the
            // reply's RequestId.
            if (_risQueryHandle == null) {
                DeviceQuery deviceQuery = new DeviceQuery(
                        "2",
                        node,
                        "0",
                        "1",
                        "Name",
                        gwName,
                        "");
                _parser.readDocument(UrlFactory.queryDeviceURL(
                        deviceQuery));
            } else {
                _parser.readDocument(UrlFactory.pollDeviceURL(
                        _risQueryHandle));
            }
            return _status;
        }

        /**
         * close RIS query handle
         */
        public void cleanup() {
            if (_risQueryHandle != null) {
                _parser.readDocument(UrlFactory.removeDeviceQueryURL(
                        _risQueryHandle));
            }
        }

        /**
         * Implemented from XMLTagListener
         */
        public void processTag(String tag,
                Attributes attributes) {
            // DeviceReply is the only tag acted on. Its ReturnCode sets _status, which checkStatus
            // returns once readDocument has finished.
            if (tag.equals("DeviceReply")) {
                int rc = Integer.parseInt(attributes.getValue("ReturnCode"));
                // A not-found code means not registered. An OK reply is judged by TotalDevices, so
                // 0 gives not registered and 1 or more gives registered.
                if (rc == AstError.AST_NOT_FOUND) {
                    _status = GW_STATUS_NOT_REGISTERED;
                } else if (rc == AstError.AST_OK) {
                    // total devices matched:
                    //      0 - not registered; non-zero - registered
                    _status = Integer.parseInt(
                            attributes.getValue("TotalDevices")) != 0
                            ? GW_STATUS_REGISTERED : GW_STATUS_NOT_REGISTERED;
                    // A RequestId, when present, becomes the handle that switches later
                    // checkStatus calls from a new device query to polling.
                    if (attributes.getValue("RequestId") != null) {
                        _risQueryHandle = attributes.getValue("RequestId");
                    }
                } else {
                    if (rc == AstError.AST_INVALID_QUERY_ID) {
                        Env._statusBar.showError(
                                "Channel status query failed. Web server might have been restarted. Retry on next poll.");
                        // Clearing the handle makes the next checkStatus start a new device query.
                        // This round returns unknown, so poll skips it.
                        _risQueryHandle = null;
                        _status = GW_STATUS_UNKNOWN;
                    }
                }
            }
        }
    }
}
