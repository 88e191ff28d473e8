package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is a central place for all Gateway-related perfmon characteristic
 * (such as status codes, port naming convention, etc.)
 */
public class GatewayPerfmonCounter {
    /**
     * Object names are part of every counter path built below, so they must match the perfmon
     * object names exactly.
     */
    public static String PERFMON_FXS_OBJECT = "Cisco MGCP FXS Device";
    public static String PERFMON_FXO_OBJECT = "Cisco MGCP FXO Device";
    public static String PERFMON_T1CAS_OBJECT = "Cisco MGCP T1CAS Device";
    public static String PERFMON_PRI_OBJECT = "Cisco MGCP PRI Device";

    /**
     * These four values are the only device object types objectCounters handles; any other type
     * yields an empty string.
     */
    public static final int CCM_MGCPFXS_OBJ = 8;
    public static final int CCM_MGCPFXO_OBJ = 9;
    public static final int CCM_MGCPT1CAS_OBJ = 10;
    public static final int CCM_MGCPPRI_OBJ = 11;

    public static String D_CHANNEL_STATUS_COUNTER = "DataLinkInService";
    public static String PORT_STATUS_COUNTER = "PortStatus";

    /**
     * Each status value indexes STATUS, so the order of the two must stay aligned (e.g.
     * STATUS_IN_USE 3 -> "Busy").
     */
    public static int STATUS_UNKNOWN = 0;
    public static int STATUS_OUT_OF_SERVICE = 1;
    public static int STATUS_IDLE = 2;
    public static int STATUS_IN_USE = 3;
    public static int STATUS_RESERVED = 4;

    public static String[] STATUS = {
        "Unknown", "Out-Of-Service", "Idle", "Busy", "Reserved"
    };

    public static String[] DCHANNEL_STATUS = {
        "Out-Of-Service", "In-Service"
    };

    /**
     * These values index DCHANNEL_STATUS in the same way (0 -> "Out-Of-Service", 1 ->
     * "In-Service").
     */
    public static int D_CHANNEL_DOWN = 0;
    public static int D_CHANNEL_UP = 1;

    /**
     * Length of the "Channel " prefix, so substring(8) starts right after it.
     */
    public static int CHANNEL_NUM_OFFSET = 8;

    /**
     * Return the concatenated perfmon counter paths for the perfmon object of the
     * given device. Analog gateways get one port status counter per matching
     * instance; T1 CAS and PRI gateways get one status counter per channel
     * (PRI also gets the D-channel status counter and skips the D-channel itself).
     * Returns an empty string if the device has no matching instance.
     */
    public static String objectCounters(DeviceAttribute dev) {
        // Paths are concatenated with no separator; each one starts with a double backslash, which
        // marks where the next path begins.
        String counterPaths = "";

        String node = dev.getAttrValue("Node");
        String deviceName = dev.getAttrValue("Name");
        // Null when the device name has no '@', and then nothing is looked up.
        String instance = deviceName2InstanceName(deviceName);

        if (instance != null) {
            switch (dev.perfmonObjectType()) {
                case CCM_MGCPFXS_OBJ: {
                    PerfmonCounter pc = new PerfmonCounter(PORT_STATUS_COUNTER, PERFMON_FXS_OBJECT, node, true);
                    counterPaths += analogGatewayPortCounters(PERFMON_FXS_OBJECT, node, instance, pc.getObjectInstances());
                }
                break;

                case CCM_MGCPFXO_OBJ: {
                    PerfmonCounter pc = new PerfmonCounter(PORT_STATUS_COUNTER, PERFMON_FXO_OBJECT, node, true);
                    counterPaths += analogGatewayPortCounters(PERFMON_FXO_OBJECT, node, instance, pc.getObjectInstances());
                }
                break;

                case CCM_MGCPT1CAS_OBJ: {
                    // This counter is created only to list the object's instances.
                    PerfmonCounter pc = new PerfmonCounter("Channel 1 Status", PERFMON_T1CAS_OBJECT, node, true);
                    String instanceName;
                    Enumeration e = pc.getObjectInstances().elements();
                    for (; e.hasMoreElements();) {
                        instanceName = (String) e.nextElement();
                        // Only the first case-insensitive match is used, and the path keeps the
                        // instance spelling that perfmon reports.
                        if (instance.equalsIgnoreCase(instanceName)) // case-insensitive matching
                        {
                            for (int i = 1; i <= 24; i++) {
                                // Single-digit channels get a leading space, e.g. "Channel  5
                                // Status" with two spaces; T1 CAS always gets channels 1 to 24.
                                counterPaths += "\\\\" + node + "\\" + PERFMON_T1CAS_OBJECT + "(" + instanceName + ")\\Channel " + (i < 10 ? " " : "") + i + " Status";
                            }
                            break;
                        }
                    }
                }
                break;

                case CCM_MGCPPRI_OBJ: {
                    PerfmonCounter pc = new PerfmonCounter("Channel 1 Status", PERFMON_PRI_OBJECT, node, true);
                    String instanceName;
                    Enumeration e = pc.getObjectInstances().elements();
                    for (; e.hasMoreElements();) {
                        instanceName = (String) e.nextElement();
                        if (instance.equalsIgnoreCase(instanceName)) // case-insensitive matching
                        {
                            // The D-channel counter comes first, followed by the bearer channels.
                            counterPaths = "\\\\" + node + "\\" + PERFMON_PRI_OBJECT + "(" + instanceName + ")\\" + D_CHANNEL_STATUS_COUNTER;

                            int i = 1;
                            for (; i <= 31; i++) {
                                // Channels 1 to 31 are listed except the D-channel; if dChannel()
                                // is outside 1..31, all 31 are listed.
                                if (i != dev.dChannel()) {
                                    counterPaths += "\\\\" + node + "\\" + PERFMON_PRI_OBJECT + "(" + instanceName + ")\\Channel " + (i < 10 ? " " : "") + i + " Status";
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
        }

        return counterPaths;
    }

    /**
     * Construct the perfmon counter for analog gateway ports
     */
    private static String analogGatewayPortCounters(String perfObject, String node, String instance, Vector instanceNames) {
        String counterPaths = "";
        String instanceName;
        Enumeration e = instanceNames.elements();
        for (; e.hasMoreElements();) {
            instanceName = (String) e.nextElement();
            // Case-insensitive prefix test: only instance names that start with the device
            // instance are considered.
            if (instanceName.toLowerCase().indexOf(instance.toLowerCase()) != 0) {
                continue;
            }

            // An exact match is the whole device, so it adds one path and stops. A '_' right after
            // the prefix marks a port instance, e.g. "n::sub_2" matches "n::sub" but "n::sub2"
            // does not.
            if (instanceName.length() == instance.length()) {
                counterPaths += "\\\\" + node + "\\" + perfObject + "(" + instanceName + ")\\" + PORT_STATUS_COUNTER;
                break;
            } else if (instanceName.length() > instance.length() && instanceName.charAt(instance.length()) == '_') {
                counterPaths += "\\\\" + node + "\\" + perfObject + "(" + instanceName + ")\\" + PORT_STATUS_COUNTER;
            }
        }

        return counterPaths;
    }

    /**
     * @return perfmon instance name of the given device name, i.e., convert the
     * UDP port into instance name:
     *   udp port example:   subunit3@32.1.1 -> 32.1.1::subunit3
     * Returns null if the device name contains no '@'.
     */
    private static String deviceName2InstanceName(String deviceName) {
        // A null device name throws NullPointerException here.
        int p = deviceName.indexOf('@');
        if (p != -1) {
            String node = deviceName.substring(p + 1);
            String port = deviceName.substring(0, p).replace('/', '_'); // '/' is not a valid character in perfmon name

            return node + "::" + port;
        }
        return null;
    }

    /**
     * From device name, extract the node name.
     * The node name is the string followed by the '@' character of the device name
     */
    public static String devName(String deviceName) {
        String node = null;
        int p = deviceName.indexOf('@');
        if (p != -1) {
            node = deviceName.substring(p + 1);
        }
        return node;
    }

    /**
     * Map perfmon counter to the corresponding channel, e.g.,
     *                   "Channel 5 Status"  -> 5
     * We assume that the text between "Channel " and " Status" is an integer!
     * Return -1 if it is not a channel counter.
     */
    public static int counterName2Channel(String counterName) {
        if (counterName.startsWith("Channel ")) {
            // The trim drops the padding space, e.g. "Channel  5 Status" -> "5 Status" -> "5".
            // Text without " Status" throws StringIndexOutOfBoundsException, and non-numeric text
            // throws NumberFormatException.
            String channelText = counterName.substring(CHANNEL_NUM_OFFSET).trim();
            int p = channelText.indexOf(" Status");
            return Integer.parseInt(channelText.substring(0, p));
        }
        return -1;
    }

    /**
     * From instance name, take the port number.
     *              Eg., "stato18_4" -> 4
     */
    public static int instanceName2Port(String instanceName) {
        // Only the text after the last '_' is parsed, and it must be an integer or
        // NumberFormatException is thrown.
        int p = instanceName.lastIndexOf('_');
        if (p != -1) {
            return Integer.parseInt(instanceName.substring(p + 1));
        }
        return -1;
    }

    /**
     * @return false if status is not valid
     */
    public static boolean isValidStatus(int status) {
        // Only Unknown and Reserved are rejected; any other int, even one outside STATUS, counts
        // as valid.
        return status != STATUS_UNKNOWN && status != STATUS_RESERVED;
    }

    /**
     * @return the corresponding string name of the status.
     */
    public static String status(int status) {
        // A status outside 0..4 throws ArrayIndexOutOfBoundsException.
        return STATUS[status];
    }

    /**
     * @return the corresponding string name of the status.
     */
    public static String dChannelStatus(int status) {
        return DCHANNEL_STATUS[status];
    }

    /**
     * @return whether or not the given status is "out of service"
     */
    public static boolean isOutOfService(String status) {
        if (status == null) {
            return false;
        }
        // The comparison is with the display text, so it expects a string produced by status().
        return status.equals(STATUS[STATUS_OUT_OF_SERVICE]);
    }
}
