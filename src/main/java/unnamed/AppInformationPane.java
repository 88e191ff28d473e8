/*
 * Shows the CTI applications attached to one device: a combo box lists them, and two bordered
 * boxes show the selected one's application and device details. The nested querier sends an XML
 * request naming the device and receives the reply's tags from its parser through processTag,
 * which rebuilds the shared _appList newest first by device time stamp. After parsing, update
 * re-selects the entry shown before. Selecting an entry fires actionPerformed, which hands it to
 * populate to fill the labels. CTIDeviceAttribute holds one device's raw XML attributes and turns
 * their codes into display text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.xml.sax.Attributes;

class AppInformationPane
    extends JPanel
    implements ActionListener {

    /**
     * Lists the entries of _appList; each entry displays its app name through
     * CTIDeviceAttribute.toString.
     */
    JComboBox _appComboBox;

    JLabel _managerNameLabel;
    JLabel _appIdLabel;
    JLabel _userIDLabel;
    JLabel _ipLabel;
    JLabel _appStatusLabel;
    JLabel _appTimestampLabel;

    JLabel _deviceLabel;
    JLabel _deviceStatusLabel;
    JLabel _deviceTimestampLabel;

    /**
     * Legend for the '*' prefix that processTag puts on the names of apps that control media;
     * populate shows it only while such an app is selected.
     */
    JLabel _mediaLabel;

    AppQuerier _querier;
    /**
     * Shared by the combo box and the querier; processTag empties and refills this same Vector,
     * newest DeviceTimeStamp first.
     */
    Vector _appList;
    /**
     * Cleared when a reply's ReturnCode is not AST_OK.
     */
    boolean _isQueryOK;
    /**
     * Device whose applications are queried; it is also shown unchanged in the device name row.
     */
    String _deviceName;

    public AppInformationPane(String deviceName) {
        super();
        _deviceName = deviceName;
        _querier = new AppQuerier();
        // Created before the combo box below, which is built over this same Vector.
        _appList = new Vector();
        JPanel mainPanel = Utils.createYPanel();

        _appComboBox = new JComboBox(_appList);
        _appComboBox.setFont(Env.FONT_PLAIN);
        Dimension comboSZ = _appComboBox.getPreferredSize();
        // Keeps the preferred height but caps the width at 220 pixels.
        comboSZ.width = 220;
        _appComboBox.setMaximumSize(comboSZ);
        // From here on, selection changes reach actionPerformed and so populate.
        _appComboBox.addActionListener(this);
        _appComboBox.setAlignmentX(0.5f);

        JPanel appPanel = Utils.createYPanel();

        JPanel managerPanel = Utils.createXPanel();
        JLabel managerLabel = new JLabel("CTI manager node name:");
        managerLabel.setFont(Env.FONT_BOLD);
        managerLabel.setAlignmentY(0.5f);
        _managerNameLabel = new JLabel();
        _managerNameLabel.setFont(Env.FONT_PLAIN);
        _managerNameLabel.setForeground(Color.black);
        _managerNameLabel.setAlignmentY(0.5f);
        managerPanel.add(managerLabel);
        managerPanel.add(Utils.createXGap());
        managerPanel.add(_managerNameLabel);
        managerPanel.setAlignmentX(0.0f);

        // Every other title label is fixed to this size, so the value labels of all rows start at
        // the same horizontal position.
        Dimension titleSZ = managerLabel.getPreferredSize();

        JPanel appIdPanel = Utils.createXPanel();
        JLabel appIdLabel = new JLabel("App ID:");
        appIdLabel.setFont(Env.FONT_BOLD);
        appIdLabel.setPreferredSize(titleSZ);
        appIdLabel.setMinimumSize(titleSZ);
        appIdLabel.setMaximumSize(titleSZ);
        _appIdLabel = new JLabel();
        _appIdLabel.setFont(Env.FONT_PLAIN);
        _appIdLabel.setForeground(Color.black);
        appIdPanel.add(appIdLabel);
        appIdPanel.add(Utils.createXGap());
        appIdPanel.add(_appIdLabel);
        appIdPanel.setAlignmentX(0.0f);

        JPanel userIdPanel = Utils.createXPanel();
        JLabel userIdLabel = new JLabel("User ID:");
        userIdLabel.setFont(Env.FONT_BOLD);
        userIdLabel.setPreferredSize(titleSZ);
        userIdLabel.setMinimumSize(titleSZ);
        userIdLabel.setMaximumSize(titleSZ);
        userIdLabel.setAlignmentY(0.5f);
        _userIDLabel = new JLabel();
        _userIDLabel.setFont(Env.FONT_PLAIN);
        _userIDLabel.setForeground(Color.black);
        _userIDLabel.setAlignmentY(0.5f);
        userIdPanel.add(userIdLabel);
        userIdPanel.add(Utils.createXGap());
        userIdPanel.add(_userIDLabel);
        userIdPanel.setAlignmentX(0.0f);

        JPanel ipPanel = Utils.createXPanel();
        JLabel ipLabel = new JLabel("Application IP address:");
        ipLabel.setFont(Env.FONT_BOLD);
        ipLabel.setPreferredSize(titleSZ);
        ipLabel.setMinimumSize(titleSZ);
        ipLabel.setMaximumSize(titleSZ);
        ipLabel.setAlignmentY(0.5f);
        _ipLabel = new JLabel();
        _ipLabel.setFont(Env.FONT_PLAIN);
        _ipLabel.setForeground(Color.black);
        _ipLabel.setAlignmentY(0.5f);
        ipPanel.add(ipLabel);
        ipPanel.add(Utils.createXGap());
        ipPanel.add(_ipLabel);
        ipPanel.setAlignmentX(0.0f);

        JPanel appStatusPanel = Utils.createXPanel();
        JLabel appStatusLabel = new JLabel("Application status:");
        appStatusLabel.setFont(Env.FONT_BOLD);
        appStatusLabel.setPreferredSize(titleSZ);
        appStatusLabel.setMinimumSize(titleSZ);
        appStatusLabel.setMaximumSize(titleSZ);
        appStatusLabel.setAlignmentY(0.5f);
        _appStatusLabel = new JLabel();
        _appStatusLabel.setFont(Env.FONT_PLAIN);
        _appStatusLabel.setForeground(Color.black);
        _appStatusLabel.setAlignmentY(0.5f);
        appStatusPanel.add(appStatusLabel);
        appStatusPanel.add(Utils.createXGap());
        appStatusPanel.add(_appStatusLabel);
        appStatusPanel.setAlignmentX(0.0f);

        JPanel appTimestampPanel = Utils.createXPanel();
        JLabel appTimestampLabel = new JLabel("Time stamp:");
        appTimestampLabel.setFont(Env.FONT_BOLD);
        appTimestampLabel.setPreferredSize(titleSZ);
        appTimestampLabel.setMinimumSize(titleSZ);
        appTimestampLabel.setMaximumSize(titleSZ);
        appTimestampLabel.setAlignmentY(0.5f);
        _appTimestampLabel = new JLabel();
        _appTimestampLabel.setFont(Env.FONT_PLAIN);
        _appTimestampLabel.setForeground(Color.black);
        _appTimestampLabel.setAlignmentY(0.5f);
        appTimestampPanel.add(appTimestampLabel);
        appTimestampPanel.add(Utils.createXGap());
        appTimestampPanel.add(_appTimestampLabel);
        appTimestampPanel.setAlignmentX(0.0f);

        appPanel.add(managerPanel);
        appPanel.add(Utils.createYGap());
        appPanel.add(appIdPanel);
        appPanel.add(Utils.createYGap());
        appPanel.add(userIdPanel);
        appPanel.add(Utils.createYGap());
        appPanel.add(ipPanel);
        appPanel.add(Utils.createYGap());
        appPanel.add(appStatusPanel);
        appPanel.add(Utils.createYGap());
        appPanel.add(appTimestampPanel);
        appPanel.add(Utils.createYGap());
        appPanel.setAlignmentX(0.5f);
        appPanel.setBorder(new CompoundBorder(new EtchedBorder(),
                                              new EmptyBorder(2, 2, 2, 2)));

        JPanel devicePanel = Utils.createYPanel();

        JPanel deviceNamePanel = Utils.createXPanel();
        JLabel deviceNameLabel = new JLabel("Device Name:");
        deviceNameLabel.setFont(Env.FONT_BOLD);
        deviceNameLabel.setPreferredSize(titleSZ);
        deviceNameLabel.setMinimumSize(titleSZ);
        deviceNameLabel.setMaximumSize(titleSZ);
        deviceNameLabel.setAlignmentY(0.5f);
        _deviceLabel = new JLabel();
        _deviceLabel.setFont(Env.FONT_PLAIN);
        _deviceLabel.setForeground(Color.black);
        _deviceLabel.setAlignmentY(0.5f);
        deviceNamePanel.add(deviceNameLabel);
        deviceNamePanel.add(Utils.createXGap());
        deviceNamePanel.add(_deviceLabel);
        deviceNamePanel.setAlignmentX(0.0f);

        JPanel deviceStatusPanel = Utils.createXPanel();
        JLabel deviceStatusLabel = new JLabel("CTI device open status:");
        deviceStatusLabel.setFont(Env.FONT_BOLD);
        deviceStatusLabel.setPreferredSize(titleSZ);
        deviceStatusLabel.setMinimumSize(titleSZ);
        deviceStatusLabel.setMaximumSize(titleSZ);
        deviceStatusLabel.setAlignmentY(0.5f);
        _deviceStatusLabel = new JLabel();
        _deviceStatusLabel.setFont(Env.FONT_PLAIN);
        _deviceStatusLabel.setForeground(Color.black);
        _deviceStatusLabel.setAlignmentY(0.5f);
        deviceStatusPanel.add(deviceStatusLabel);
        deviceStatusPanel.add(Utils.createXGap());
        deviceStatusPanel.add(_deviceStatusLabel);
        deviceStatusPanel.setAlignmentX(0.0f);

        JPanel deviceTimestampPanel = Utils.createXPanel();
        JLabel deviceTimestampLabel = new JLabel("Time stamp:");
        deviceTimestampLabel.setFont(Env.FONT_BOLD);
        deviceTimestampLabel.setPreferredSize(titleSZ);
        deviceTimestampLabel.setMinimumSize(titleSZ);
        deviceTimestampLabel.setMaximumSize(titleSZ);
        deviceTimestampLabel.setAlignmentY(0.5f);
        _deviceTimestampLabel = new JLabel();
        _deviceTimestampLabel.setFont(Env.FONT_PLAIN);
        _deviceTimestampLabel.setForeground(Color.black);
        _deviceTimestampLabel.setAlignmentY(0.5f);
        deviceTimestampPanel.add(deviceTimestampLabel);
        deviceTimestampPanel.add(Utils.createXGap());
        deviceTimestampPanel.add(_deviceTimestampLabel);
        deviceTimestampPanel.setAlignmentX(0.0f);

        devicePanel.add(deviceNamePanel);
        devicePanel.add(Utils.createYGap());
        devicePanel.add(deviceStatusPanel);
        devicePanel.add(Utils.createYGap());
        devicePanel.add(deviceTimestampPanel);
        devicePanel.add(Utils.createYGap());
        devicePanel.setAlignmentX(0.5f);
        devicePanel.setBorder(new CompoundBorder(new EtchedBorder(),
                                                 new EmptyBorder(2, 2, 2, 2)));

        _mediaLabel = new JLabel("* : App. control media stream");
        _mediaLabel.setFont(Env.FONT_PLAIN);
        _mediaLabel.setForeground(Color.black);
        _mediaLabel.setAlignmentX(0.5f);

        mainPanel.add(appPanel);
        mainPanel.add(devicePanel);
        mainPanel.setAlignmentX(0.5f);
        mainPanel.setBorder(new CompoundBorder(new EtchedBorder(),
                                               new EmptyBorder(2, 2, 2, 2)));

        Container container = Utils.createYPanel();
        container.add(_appComboBox);
        container.add(Utils.createYGap());
        container.add(_mediaLabel);
        container.add(Utils.createYGap());
        container.add(mainPanel);
        add(container);
        // Runs last because filling the list can select an entry, and populate then writes into
        // the labels created above.
        _querier.update();
    }

    public void actionPerformed(ActionEvent e) {
        // The selected item is null when the list is empty; populate then leaves the labels
        // unchanged.
        CTIDeviceAttribute attr
            = (CTIDeviceAttribute) _appComboBox.getSelectedItem();
        _querier.populate(attr);
    }

    public void update() {
        _querier.update();
    }

    /**
     * Inner class, so it reads and writes the pane's list, combo box and labels directly.
     */
    class AppQuerier
        implements XMLTagListener {

        XMLTagParser _parser;
        String _queryHandle;
        /**
         * Name of the reply node whose devices are being read. Null makes processTag skip
         * CtiDevice tags, both before any node tag and for nodes with no active services. It keeps
         * its value between updates.
         */
        String _node;

        AppQuerier() {
            super();
            _parser = new XMLTagParser();
            // The parser reports each parsed tag to processTag on this object.
            _parser.setTagListener(this);
        }

        public void update() {
            // Request of Type 2 naming the device; the device name goes into DevName exactly as
            // given.
            String query = new StringBuffer()
                .append("<?xml version=\"1.0\"?>")
                .append("<CtiRequest Type=\"2\"><CtiRequestNode>")
                .append("<DevName>").append(_deviceName).append("</DevName>")
                .append("</CtiRequestNode></CtiRequest>")
                .toString();
            // The parser feeds the reply's tags to processTag, which clears and refills _appList.
            _parser.readDocument(UrlFactory.QueryRisInputStream(query));

            if (!_appList.isEmpty()) {
                // The combo box still holds the entry chosen before the refill, an object from the
                // old list, so it is matched to the new list by its raw DeviceTimeStamp.
                CTIDeviceAttribute currentAppAttr
                    = (CTIDeviceAttribute) _appComboBox.getSelectedItem();
                if (currentAppAttr != null) {
                    // Raw time stamps must be decimal digits; a missing or non-numeric value makes
                    // Long.valueOf throw NumberFormatException.
                    long currentTimestamp = Long.valueOf(
                        currentAppAttr.getAttrRawValue("DeviceTimeStamp")).longValue();
                    int idx = 0;
                    // idx counts entries from 1. Example: old selection stamped 200 and new list
                    // stamped [300, 200, 100]: the match comes at idx 2, so index 1 is selected.
                    // With no match the loop reaches the last entry and selects index 0, the
                    // newest. Equal stamps resolve to the first in list order.
                    for (Enumeration e = _appList.elements();
                         e.hasMoreElements();) {
                        idx++;
                        CTIDeviceAttribute attr
                            = (CTIDeviceAttribute) e.nextElement();
                        long timestamp = Long.valueOf(
                            attr.getAttrRawValue("DeviceTimeStamp")).longValue();
                        if (currentTimestamp == timestamp) {
                            _appComboBox.setSelectedIndex(idx - 1);
                            break;
                        } else if (idx == _appList.size()) {
                            _appComboBox.setSelectedIndex(0);
                        }
                    }
                } else {
                    // Nothing was selected before, so the newest entry is chosen.
                    _appComboBox.setSelectedIndex(0);
                }
            }
            // the list was refilled in place: a model on it again tells the combo box
            Object selected = _appComboBox.getSelectedItem();
            _appComboBox.setModel(new DefaultComboBoxModel(_appList));
            if (!_appList.isEmpty()) {
                _appComboBox.setSelectedItem(selected);
            }
        }

        public void terminate() {}

        /**
         * Copies one entry's display values into the labels; a null entry leaves them as they are.
         * The device name row always shows the pane's _deviceName rather than an attribute.
         */
        public void populate(CTIDeviceAttribute attr) {
            if (attr != null) {
                // is app controlling media
                String controlsMediaStr = attr.getAttrValue("AppControlsMedia");
                // Boolean is true only for the text "true" in any case, which getAttrValue returns
                // for any code but "0" and for a missing value.
                boolean controlsMedia
                    = new Boolean(controlsMediaStr).booleanValue();
                _mediaLabel.setVisible(controlsMedia);

                String managerName = attr.getAttrValue("Node");
                _managerNameLabel.setText(managerName);
                String appId = attr.getAttrValue("AppId");
                _appIdLabel.setText(appId);
                String userId = attr.getAttrValue("UserId");
                _userIDLabel.setText(userId);
                String ipAddress = attr.getAttrValue("AppIpAddr");
                _ipLabel.setText(ipAddress);
                String appStatus = attr.getAttrValue("AppStatus");
                _appStatusLabel.setText(appStatus);
                String appTimestamp = attr.getAttrValue("AppTimeStamp");
                _appTimestampLabel.setText(appTimestamp);
                _deviceLabel.setText(_deviceName);
                String deviceStatus = attr.getAttrValue("DeviceStatus");
                _deviceStatusLabel.setText(deviceStatus);
                String deviceTimestamp = attr.getAttrValue("DeviceTimeStamp");
                _deviceTimestampLabel.setText(deviceTimestamp);
            }
        }

        /**
         * Handles three tags: CtiReply starts a fresh list, CtiReplyNode sets the node for the
         * devices that follow, and CtiDevice adds one device. Other tags are ignored.
         */
        public void processTag(String tagName,
                               Attributes attr) {
            if (tagName.equals("CtiDevice")) {
                if (_node == null) {
                    return;
                }
                CTIDeviceAttribute deviceAttr
                    = new CTIDeviceAttribute(_node, attr);
                String controlsMediaStr
                    = deviceAttr.getAttrValue("AppControlsMedia");
                boolean controlsMedia
                    = new Boolean(controlsMediaStr).booleanValue();
                String appId = deviceAttr.getAttrValue("AppId");

                // A missing AppControlsMedia reads as true, so such an app also gets the '*'
                // prefix.
                if (controlsMedia) {
                    deviceAttr.setAppName(new StringBuffer()
                                          .append("*").append(appId).toString());
                } else {
                    deviceAttr.setAppName(appId);
                }
                // keep the list sorted by device time stamp, newest first
                int idx = 0;
                // Inserts before the first entry whose stamp is not larger, so a new entry goes
                // ahead of an equal stamp. Example: list [300, 100] and new 200: at idx 1, 200 <
                // 300 and it is not the last entry; at idx 2, 200 >= 100, so it goes to index 1,
                // giving [300, 200, 100]. A new 50 fails every test and is appended at the last
                // entry.
                for (Enumeration e = _appList.elements();
                     e.hasMoreElements();) {
                    idx++;
                    CTIDeviceAttribute attribute = (CTIDeviceAttribute)e.nextElement();
                    if (attribute != null) {
                        long deviceTimestamp
                            = Long.valueOf(
                                deviceAttr.getAttrRawValue("DeviceTimeStamp")
                                ).longValue();
                        if (deviceTimestamp
                            >= Long.valueOf(
                                attribute.getAttrRawValue("DeviceTimeStamp")
                                ).longValue()) {
                            _appList.insertElementAt(deviceAttr, idx - 1);
                            break;
                        } else if (idx == _appList.size()) {
                            _appList.addElement(deviceAttr);
                            break;
                        }
                    }
                }
                // On an empty list the loop has nothing to compare, so the first device is added
                // here.
                if (_appList.size() == 0) {
                    _appList.addElement(deviceAttr);
                }
            } else if (tagName.equals("CtiReply")) {
                // Each reply starts a new list, which is why update can refill the same Vector.
                _appList.removeAllElements();
                // A missing or non-numeric ReturnCode makes parseInt throw NumberFormatException.
                // A code other than AST_OK does not stop later CtiDevice tags from being added.
                int returnCode = Integer.parseInt(attr.getValue("ReturnCode"));
                if (returnCode != AstError.AST_OK) {
                    _isQueryOK = false;
                }
            } else if (tagName.equals("CtiReplyNode")) {
                _node = attr.getValue("Name");
                // skip the devices of a node that runs no CTI services
                String activeServices = attr.getValue("ActiveServices");
                // Without an ActiveServices attribute the node's devices are kept.
                if (activeServices != null) {
                    int numActiveServices = Integer.parseInt(activeServices);
                    if (numActiveServices == 0) {
                        _node = null;
                    }
                }
            }
        }
    }

    /**
     * One device entry: the reply node's name, the display name set by processTag, and every XML
     * attribute of the CtiDevice tag keyed by qualified name.
     */
    class CTIDeviceAttribute {

        String _node;
        String _appName;
        Hashtable _attrTable;

        CTIDeviceAttribute(String node,
                           Attributes attr) {
            super();
            _node = node;
            _attrTable = new Hashtable();
            for (int i=0; i<attr.getLength(); i++) {
                _attrTable.put(attr.getQName(i),
                               attr.getValue(i));
            }
        }

        /**
         * String representation of the device attribute. It is used as the
         * display name in the application list combo box.
         */
        public String toString() {
            return _appName;
        }

        public void setAppName(String appName) {
            _appName = appName;
        }

        /**
         * Returns the attribute text unconverted, or null when the tag lacked it.
         */
        public String getAttrRawValue(String qname) {
            return (String) _attrTable.get(qname);
        }

        /**
         * Turns an attribute into display text. Node comes from the entry's node name, not the
         * tag. Present values are converted by name; absent ones default to "true" for
         * AppControlsMedia, "Open" for both statuses and "N/A" otherwise.
         */
        public String getAttrValue(String qname) {
            if (qname.equals("Node")) {
                return (_node == null ? "N/A" : _node);
            }
            String value = (String) _attrTable.get(qname);
            if (value != null) {
                if (qname.equals("AppControlsMedia")) {
                    // Any text other than "0" counts as true.
                    return (value.equals("0") ? "false" : "true");
                } else if (qname.equals("AppTimeStamp")) {
                    // The value is taken as seconds and multiplied by 1000 for Date's
                    // milliseconds; for example, "60" gives one minute past the epoch, shown by
                    // Date.toString in the JVM's default time zone.
                    return new Date(Long.valueOf(value).longValue() * 1000).toString();
                } else if (qname.equals("DeviceTimeStamp")) {
                    return new Date(Long.valueOf(value).longValue() * 1000).toString();
                } else if (qname.equals("AppStatus")
                           || qname.equals("DeviceStatus")) {
                    // Codes 1, 2 and 3 map to Open, Closed and Open Failed; any other text shows
                    // as Unknown.
                    if (value.equals("1")) {
                        return "Open";
                    } else if (value.equals("2")) {
                        return "Closed";
                    } else if (value.equals("3")) {
                        return "Open Failed";
                    }
                    return "Unknown";
                }
                return value;
            }
            if (qname.equals("AppControlsMedia")) {
                return "true";
            } else if (qname.equals("AppStatus")) {
                return "Open";
            } else if (qname.equals("DeviceStatus")) {
                return "Open";
            }
            return "N/A";
        }
    }
}
