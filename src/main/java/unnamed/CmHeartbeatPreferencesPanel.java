/*
 * Builds a preferences panel that edits the settings held by the shared CmHeartbeatMonitor object
 * and writes them back when Apply is pressed. The constructor calls enablePane and then alertPane,
 * which create the controls and seed them from the monitor's current state, so every field is set
 * before any event can arrive. actionPerformed is registered on the enable box, the alert box and
 * the Apply button. It keeps the dependent controls enabled or disabled and, on Apply, runs
 * isEntryValid before pushing hosts, interval, alert and notify settings to the monitor.
 * updateAlertComboBox refills the alert choices from AlertList while keeping the current pick.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class CmHeartbeatPreferencesPanel extends JPanel implements ActionListener
{
    /**
     * Drives the enabled state of the host list, the interval pane and the alert box; together
     * with _alertCheckBox it also drives the notify-once box and the alert combo.
     */
    JCheckBox _enableCheckBox;
    JComboBox _alertCombo;
    IntervalPane _intervalPane;
    JButton _applyButton;
    JCheckBox _alertCheckBox;
    /**
     * Holds only hosts that report isCCM; its selection is the set of hosts sent to the monitor on
     * Apply.
     */
    JList _cmList;
    JCheckBox _notifyOnceCheckBox;

    CmHeartbeatPreferencesPanel()
    {
	JPanel settingsPanel = Utils.createYPanel();
	// enablePane must run before alertPane, because alertPane reads _enableCheckBox to set the
	// initial enabled state of the alert controls.
	JComponent monitorPane = enablePane();
	monitorPane.setAlignmentX(LEFT_ALIGNMENT);
	JComponent alertPane = alertPane();
	alertPane.setAlignmentX(LEFT_ALIGNMENT);
	settingsPanel.add(monitorPane);
	settingsPanel.add(Utils.createYGap());
	settingsPanel.add(alertPane);
	settingsPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));

	JPanel buttonPanel = Utils.createYPanel();
	_applyButton = new JButton("Apply");
	_applyButton.setFont(Env.FONT_BOLD);
	_applyButton.setAlignmentX(LEFT_ALIGNMENT);
	// A maximum width of Short.MAX_VALUE lets BoxLayout stretch the button across its column while
	// keeping its natural height.
	_applyButton.setMaximumSize(new Dimension(Short.MAX_VALUE, _applyButton.getPreferredSize().height));
	_applyButton.addActionListener(this);
	buttonPanel.add(_applyButton);
	buttonPanel.add(Box.createVerticalGlue());

	JPanel jp = Utils.createXPanel();

	settingsPanel.setAlignmentY(TOP_ALIGNMENT);
	buttonPanel.setAlignmentY(TOP_ALIGNMENT);

	// Setting minimum, maximum and preferred size to the same CONTENT_SIZE stops the X-axis layout
	// from growing or shrinking the settings block.
	settingsPanel.setMinimumSize(PreferencesDialog.CONTENT_SIZE);
	settingsPanel.setMaximumSize(PreferencesDialog.CONTENT_SIZE);
	settingsPanel.setPreferredSize(PreferencesDialog.CONTENT_SIZE);

	jp.add(settingsPanel);
	jp.add(Utils.createXGap());
	jp.add(buttonPanel);

	jp.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));

	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	// Glue above and below centres jp vertically within this panel.
	add(Box.createVerticalGlue());
	add(jp);
	add(Box.createVerticalGlue());
	setBorder(new EmptyBorder(2, 2, 2, 2));
    }

    public void actionPerformed(ActionEvent e)
    {
	// The notify-once box and the alert combo need both boxes ticked. Unticking and re-ticking
	// enable therefore restores them only if alerting is still selected.
	if (e.getSource() == _enableCheckBox) {
	    _cmList.setEnabled(_enableCheckBox.isSelected());
	    _intervalPane.enabled(_enableCheckBox.isSelected());
	    _alertCheckBox.setEnabled(_enableCheckBox.isSelected());
	    _notifyOnceCheckBox.setEnabled(_enableCheckBox.isSelected() &&
		_alertCheckBox.isSelected());
	    _alertCombo.setEnabled(_enableCheckBox.isSelected() &&
		_alertCheckBox.isSelected());
	} else if (e.getSource() == _alertCheckBox) {
	    _notifyOnceCheckBox.setEnabled(_alertCheckBox.isSelected());
	    _alertCombo.setEnabled(_alertCheckBox.isSelected());
	} else if (e.getSource() == _applyButton) {
	    if (_enableCheckBox.isSelected()) {
		if (isEntryValid()) {
		    // only push the host list if the selection differs from what is monitored
		    boolean needToSet = false;
		    for (int i = 0; i < _cmList.getModel().getSize(); i++) {
			String key = _cmList.getModel().getElementAt(i).toString();
			// && binds tighter than ||, so the test is true when an entry is selected but not
			// monitored, or monitored but not selected. Example: hosts A and B, with only A
			// monitored and both selected; B makes it true and the loop stops.
			if (_cmList.isSelectedIndex(i) &&
			CmHeartbeatMonitor.theObject().isCmUnderMonitored(key) == false ||
			    _cmList.isSelectedIndex(i) == false &&
			CmHeartbeatMonitor.theObject().isCmUnderMonitored(key)) {
			    needToSet = true;
			    break;
			}
		    }

		    if (needToSet) {
			CmHeartbeatMonitor.theObject().setHosts(_cmList.getSelectedValues());
		    }
		    // These settings are pushed on every valid Apply, whether or not the host selection
		    // changed.
		    CmHeartbeatMonitor.theObject().setPollingInterval(_intervalPane.getInterval());
		    CmHeartbeatMonitor.theObject().setMonitorEnabled(_enableCheckBox.isSelected());
		    CmHeartbeatMonitor.theObject().setAlertEnabled(_alertCheckBox.isSelected());
		    // With alerting off, the alert is cleared to null rather than keeping the combo's
		    // choice.
		    CmHeartbeatMonitor.theObject().setAlert(_alertCheckBox.isSelected() ?
			(Alert) _alertCombo.getSelectedItem() : null);
		    CmHeartbeatMonitor.theObject().setNotifyOnce(_notifyOnceCheckBox.isSelected());
		    // Each selected host is put on its own line, so selecting A and B appends a newline,
		    // A, a newline and B to the message text.
		    String hostsString = "";
		    Object[] hostsArray = _cmList.getSelectedValues();
		    for (int i = 0; i < hostsArray.length; i++) {
			hostsString += ("\n" + hostsArray[i]);
		    }
		    JOptionPane.showMessageDialog(Env._parentFrame,
			"CM heartbeat monitoring enabled on " + hostsString,
			"Heartbeat Monitor",
			JOptionPane.INFORMATION_MESSAGE);
		}
	    } else {
		// Disabling needs no validation and leaves the hosts, interval and alert settings already
		// stored in the monitor untouched.
		CmHeartbeatMonitor.theObject().setMonitorEnabled(_enableCheckBox.isSelected());
		JOptionPane.showMessageDialog(Env._parentFrame,
		    "CM heartbeat monitoring disabled!",
		    "Heartbeat Monitor",
		    JOptionPane.INFORMATION_MESSAGE);
	    }
	}
    }

    private JPanel enablePane()
    {
	JPanel p = Utils.createYPanel();

	_enableCheckBox = new JCheckBox("Enable Heartbeat Monitoring");
	_enableCheckBox.setSelected(CmHeartbeatMonitor.theObject().isMonitorEnabled());
	_enableCheckBox.setFont(Env.FONT_PLAIN);
	_enableCheckBox.setAlignmentX(LEFT_ALIGNMENT);
	_enableCheckBox.addActionListener(this);

	JComponent cmListLabel = new JLabel("On following CallManagers:");
	cmListLabel.setFont(Env.FONT_BOLD);
	cmListLabel.setAlignmentX(LEFT_ALIGNMENT);

	_cmList = new JList();
	// indices is sized by the monitor's count and filled only for listed hosts that are monitored;
	// count tracks how many slots were used.
	int[] indices = new int[CmHeartbeatMonitor.theObject().cmCount()];
	int index = 0, count = 0;
	Vector cmVector = new Vector();
	// index advances only for CCM hosts, so it matches each host's position in cmVector and thus
	// in the list.
	Enumeration e = ClusterDomTree.getHosts().elements();
	while (e.hasMoreElements()) {
	    HostObject host = (HostObject)e.nextElement();
	    if (host.isCCM()) {
		if (CmHeartbeatMonitor.theObject().isCmUnderMonitored(host.toString())) {
		    indices[count++] = index;
		}
		cmVector.addElement(host);
		index++;
	    }
	}
	_cmList.setListData(cmVector);
	// Only the first count entries are filled, so the array is trimmed before use. With no
	// monitored host, the list starts with no selection.
	if (count != 0) {
	    _cmList.setSelectedIndices(Arrays.copyOf(indices, count));
	}
	_cmList.setFont(Env.FONT_PLAIN);
	_cmList.setAlignmentX(LEFT_ALIGNMENT);
	_cmList.setFixedCellWidth(80);
	_cmList.setVisibleRowCount(6);
	_cmList.setEnabled(_enableCheckBox.isSelected());

	// Horizontal scrolling is off, so names wider than the fixed 80-pixel cell width are clipped.
	JComponent spCmList = new JScrollPane(_cmList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	spCmList.setAlignmentX(LEFT_ALIGNMENT);

	JComponent intervalLabel = new JLabel("Polling Interval:");
	intervalLabel.setFont(Env.FONT_BOLD);
	intervalLabel.setAlignmentX(LEFT_ALIGNMENT);

	_intervalPane = new IntervalPane();
	_intervalPane.setInterval(CmHeartbeatMonitor.theObject().getPollingInterval());
	_intervalPane.setAlignmentX(LEFT_ALIGNMENT);
	_intervalPane.enabled(_enableCheckBox.isSelected());
	_intervalPane.enabled(_enableCheckBox.isSelected());

	p.add(_enableCheckBox);
	p.add(cmListLabel);
	p.add(spCmList);
	p.add(intervalLabel);
	p.add(_intervalPane);
	p.setBorder(new TitledBorder("HB Monitoring"));

	return p;
    }

    private JPanel alertPane()
    {
	JPanel p = Utils.createYPanel();

	_alertCheckBox = new JCheckBox("Enable Alert");
	_alertCheckBox.setSelected(CmHeartbeatMonitor.theObject().isAlertEnabled());
	_alertCheckBox.setFont(Env.FONT_PLAIN);
	_alertCheckBox.setAlignmentX(LEFT_ALIGNMENT);
	_alertCheckBox.addActionListener(this);
	_alertCheckBox.setEnabled(_enableCheckBox.isSelected());

	JComponent comboLabel = new JLabel("Alert:");
	comboLabel.setFont(Env.FONT_PLAIN);

	_alertCombo = new JComboBox();

	Vector alerts = AlertList.getAlertList();
	Alert selectedAlert = CmHeartbeatMonitor.theObject().getAlert();
	for (int i = 0; i < alerts.size(); i++) {
	    _alertCombo.addItem(alerts.elementAt(i));
	    // The match uses equals, so an alert equal to the stored one is picked even if it is a
	    // different instance. With no match, the combo keeps the first item added as its
	    // selection.
	    if (selectedAlert != null && selectedAlert.equals(alerts.elementAt(i))) {
		_alertCombo.setSelectedItem(alerts.elementAt(i));
	    }
	}
	_alertCombo.setFont(Env.FONT_PLAIN);
	_alertCombo.setEnabled(_enableCheckBox.isSelected() && _alertCheckBox.isSelected());

	JPanel alertComboPanel = Utils.createYPanel();
	comboLabel.setAlignmentX(LEFT_ALIGNMENT);
	_alertCombo.setAlignmentX(LEFT_ALIGNMENT);
	alertComboPanel.add(comboLabel);
	alertComboPanel.add(_alertCombo);
	alertComboPanel.setAlignmentX(LEFT_ALIGNMENT);

	_notifyOnceCheckBox = new JCheckBox("Notify Once");
	_notifyOnceCheckBox.setFont(Env.FONT_PLAIN);
	_notifyOnceCheckBox.setAlignmentX(LEFT_ALIGNMENT);
	_notifyOnceCheckBox.setSelected(CmHeartbeatMonitor.theObject().isNotifyOnce());
	_notifyOnceCheckBox.setEnabled(_enableCheckBox.isSelected() && _alertCheckBox.isSelected());

	p.add(_alertCheckBox);
	p.add(_notifyOnceCheckBox);
	p.add(alertComboPanel);
	p.add(Box.createVerticalGlue());
	p.setAlignmentY(TOP_ALIGNMENT);
	p.setBorder(new TitledBorder("Alert Setting"));

	return p;
    }

    /**
     * Checks, in order, that at least one host is selected, that the interval is non-null and
     * within the monitor's min and max rates, and that an alert is chosen when alerting is on. It
     * shows an error dialog for the first failure and returns false. Example: with limits of 10
     * and 86400, an interval of 5 fails the range test.
     */
    public boolean isEntryValid()
    {
	Integer interval = _intervalPane.getInterval();
	int minPollingRate = CmHeartbeatMonitor.theObject().getMinPollingRate();
	int maxPollingRate = CmHeartbeatMonitor.theObject().getMaxPollingRate();

	if (_cmList.getSelectedValues().length == 0) {
	    JOptionPane.showMessageDialog(Env._parentFrame,
		"No CM node selected.",
		"Heartbeat Monitor",
		JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	// A null interval from the pane is reported as an invalid value rather than as out of range.
	if (interval != null) {
	    if (interval.intValue() >= minPollingRate &&
		interval.intValue() <= maxPollingRate) {
		if (_alertCheckBox.isSelected() && _alertCombo.getSelectedItem()
		    == null) {
		    JOptionPane.showMessageDialog(Env._parentFrame,
			"No alert is configured!",
			"Error",
			JOptionPane.ERROR_MESSAGE);
		    return false;
		}
		return true;
	    } else {
		JOptionPane.showMessageDialog(Env._parentFrame,
		    "The polling rate should be between " + minPollingRate +
		    " seconds" + " and " + maxPollingRate/3600 + " hours.",
		    "Error",
		    JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	} else {
	    JOptionPane.showMessageDialog(Env._parentFrame,
		"Invalid interval value!",
		"Error",
		JOptionPane.ERROR_MESSAGE);
	    return false;
	}
    }

    /**
     * Rebuilds the combo from the current AlertList and keeps the item selected in the combo if an
     * equal alert is still listed. Otherwise the first added item becomes the selection.
     */
    public void updateAlertComboBox()
    {
	Vector alerts = AlertList.getAlertList();
	Alert selectedAlert = CmHeartbeatMonitor.theObject().getAlert();
	selectedAlert = (Alert)_alertCombo.getSelectedItem();
	if (_alertCombo.getItemCount() != 0) {
	    _alertCombo.removeAllItems();
	}
	for (int i = 0; i < alerts.size(); i++) {
	    _alertCombo.addItem(alerts.elementAt(i));
	    if (selectedAlert != null && selectedAlert.equals(alerts.elementAt(i))) {
		_alertCombo.setSelectedItem(alerts.elementAt(i));
	    }
	}
    }
}
