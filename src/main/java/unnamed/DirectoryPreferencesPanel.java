/*
 * Builds the directory status monitoring preferences panel: it loads its initial state from the
 * DirectoryMonitor singleton and writes changes back when Apply is pressed. The constructor calls
 * enablePane before alertPane, and that order is required because alertPane reads _enableCheckBox.
 * One action listener serves the enable checkbox, the alert checkbox and the Apply button.
 * Checkbox events keep the dependent controls enabled only while their parent checkboxes are
 * checked. On Apply with monitoring on, isEntryValid checks the input first, then the settings are
 * pushed to the monitor and a confirmation dialog is shown. updateAlertComboBox refills the alert
 * choices from AlertList and keeps the current selection.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

/*
 * This is the content panel for the Directory Monitoring preferences
 */

public class DirectoryPreferencesPanel
  extends JPanel
  implements ActionListener
{
  /**
   * Master switch; its state gates whether every other input on the panel is enabled.
   */
  JCheckBox _enableCheckBox;
  JComboBox _alertCombo;
  IntervalPane _connIntervalPane;
  IntervalPane _replicaIntervalPane;
  JButton _applyButton;
  JCheckBox _alertCheckBox;
  /**
   * Holds only the hosts whose isCCM() is true, in the order ClusterDomTree.getHosts() yields
   * them; selected rows are the nodes to monitor.
   */
  JList _cmNodeList;
  /**
   * Enabled only while both the enable and alert checkboxes are checked.
   */
  JCheckBox _notifyOnceCheckBox;

  /**
   * Stacks the monitoring and alert panes in a fixed-size column next to a column holding Apply,
   * with vertical glue above and below so the group sits centred vertically.
   */
  DirectoryPreferencesPanel() {
    JPanel yPanel = Utils.createYPanel();
    JComponent monitorPane = enablePane();
    monitorPane.setAlignmentX(LEFT_ALIGNMENT);
    JComponent alertPane = alertPane();
    alertPane.setAlignmentX(LEFT_ALIGNMENT);
    yPanel.add(monitorPane);
    yPanel.add(Utils.createYGap());
    yPanel.add(alertPane);
    yPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));
    JPanel yPanelButtons = Utils.createYPanel();
    _applyButton = new JButton("Apply");
    _applyButton.setFont(Env.FONT_BOLD);
    _applyButton.setAlignmentX(LEFT_ALIGNMENT);
    // A width of Short.MAX_VALUE lets BoxLayout stretch the button to the column width, while its
    // height stays at its preferred height.
    _applyButton.setMaximumSize(new Dimension(Short.MAX_VALUE, 
      _applyButton.getPreferredSize().height));
    _applyButton.addActionListener(this);
    yPanelButtons.add(_applyButton);
    yPanelButtons.add(Box.createVerticalGlue());
    JPanel xPanel = Utils.createXPanel();
    yPanel.setAlignmentY(TOP_ALIGNMENT);
    yPanelButtons.setAlignmentY(TOP_ALIGNMENT);
    // Setting minimum, maximum and preferred sizes to the same value keeps the content column at
    // one size, whatever its panes request.
    yPanel.setMinimumSize(PreferencesDialog.CONTENT_SIZE);
    yPanel.setMaximumSize(PreferencesDialog.CONTENT_SIZE);
    yPanel.setPreferredSize(PreferencesDialog.CONTENT_SIZE);
    xPanel.add(yPanel);
    xPanel.add(Utils.createXGap());
    xPanel.add(yPanelButtons);
    xPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.add(Box.createVerticalGlue());
    this.add(xPanel);
    this.add(Box.createVerticalGlue());
    this.setBorder(new EmptyBorder(2, 2, 2, 2));
  }

  public void actionPerformed(ActionEvent event) {
    if (event.getSource()==_enableCheckBox) {
      _cmNodeList.setEnabled(_enableCheckBox.isSelected());
      _connIntervalPane.enabled(_enableCheckBox.isSelected());
      _replicaIntervalPane.enabled(_enableCheckBox.isSelected());
      _alertCheckBox.setEnabled(_enableCheckBox.isSelected());
      // Notify-once and the alert combo need both checkboxes, so unchecking enable disables them
      // even while the alert box stays checked.
      _notifyOnceCheckBox.setEnabled(_enableCheckBox.isSelected() && _alertCheckBox.isSelected());
      _alertCombo.setEnabled(_enableCheckBox.isSelected() && _alertCheckBox.isSelected());
    }
    else if (event.getSource() == _alertCheckBox) {
      _notifyOnceCheckBox.setEnabled(_alertCheckBox.isSelected());
      _alertCombo.setEnabled(_alertCheckBox.isSelected());
    }
    else if (event.getSource() == _applyButton) {
      // With monitoring on, input is validated and every setting is written; with it off, only the
      // enabled flag is written.
      if (_enableCheckBox.isSelected()) {
        // isEntryValid shows its own error dialog, so returning here leaves every monitor setting
        // unchanged.
        if (isEntryValid() != true) {
          return;
        }

        // Only replace the monitored hosts if the selection differs from the current setting
        for (int i = 0; i < _cmNodeList.getModel().getSize(); i++) {
          String server = _cmNodeList.getModel().getElementAt(i).toString();

          // A row differs when it is selected but not monitored, or monitored but not selected.
          // For example, with nodes A, B, C, A monitored and A, B selected, row B differs, so
          // setHosts receives [A, B].
          if ((_cmNodeList.isSelectedIndex(i) == true) && (DirectoryMonitor.theObject().
              isCmNodeUnderMonitored(server) == false) ||
              (_cmNodeList.isSelectedIndex(i) == false) &&
              (DirectoryMonitor.theObject().isCmNodeUnderMonitored(server) ==
              true)) {
            // The break means setHosts is called at most once per Apply, with the whole selection
            // rather than the single row that differed.
            DirectoryMonitor.theObject().setHosts(_cmNodeList.getSelectedValues());
            break;
          }
        }
        // Both intervals were already checked by isEntryValid as non-null and within the monitor's
        // ranges.
        DirectoryMonitor.theObject().setPollingInterval(_connIntervalPane.getInterval());
        DirectoryMonitor.theObject().setReplicaPollingInterval(_replicaIntervalPane.
            getInterval());
        DirectoryMonitor.theObject().setMonitorEnabled(_enableCheckBox.isSelected());

        DirectoryMonitor.theObject().setAlertEnabled(_alertCheckBox.isSelected());
        // The alert is cleared to null when alerts are unchecked. When they are checked,
        // isEntryValid has already rejected a null combo selection.
        DirectoryMonitor.theObject().setAlert( (_alertCheckBox.isSelected() == true
                                       ? (Alert) _alertCombo.getSelectedItem() :
                                       null));
        DirectoryMonitor.theObject().setNotifyOnce(_notifyOnceCheckBox.isSelected());

        // The dialog lists every selected node, one per line, even when the loop above found no
        // difference and setHosts was not called.
        String msg =
            "Directory server status monitoring will be enabled on the\nfollowing nodes and previous setting will be replaced.";
        String listOfCmNodes = "";

        for (Object cmNode : _cmNodeList.getSelectedValues()) {
          listOfCmNodes += "\n" + cmNode;
        }

        JOptionPane.showMessageDialog(Env._parentFrame,
                                      msg + listOfCmNodes,
                                      "Directory Status Monitor",
                                      JOptionPane.INFORMATION_MESSAGE);
      }
      else {
        // Only the enabled flag, which is false here, is written; hosts, intervals and alert
        // settings keep their last applied values, and no validation runs.
        DirectoryMonitor.theObject().setMonitorEnabled(_enableCheckBox.isSelected());

        String msg =
            "Directory status monitoring disabled!";
        JOptionPane.showMessageDialog(Env._parentFrame,
                                      msg,
                                      "Directory Status Monitor",
                                      JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  /**
   * Creates the monitoring section and fills the node list and both interval panes from the
   * monitor's current state. Each input starts enabled only if monitoring is enabled.
   */
  private JPanel enablePane() {
    JPanel yPanel = Utils.createYPanel();
    _enableCheckBox = new JCheckBox("Enable Directory Monitoring");
    _enableCheckBox.setSelected(DirectoryMonitor.theObject().isMonitorEnabled());
    _enableCheckBox.setFont(Env.FONT_PLAIN);
    _enableCheckBox.setAlignmentX(LEFT_ALIGNMENT);
    _enableCheckBox.addActionListener(this);

    JComponent cmListLabel = new JLabel("On following CallManagers:");
    cmListLabel.setFont(Env.FONT_BOLD);
    cmListLabel.setAlignmentX(LEFT_ALIGNMENT);
    _cmNodeList = new JList();
    // i counts only CallManager hosts so it equals the row index in the list, and listSize counts
    // rows found to be monitored.
    int[] enabledNodes = new int[DirectoryMonitor.theObject().directoryCount()];
    int listSize = 0;
    Vector cmList = new Vector();
    int i = 0;
    for (Enumeration elements = ClusterDomTree.getHosts().elements();
                        elements.hasMoreElements();) {
      HostObject host = (HostObject) elements.nextElement();
      // Hosts that are not CallManagers are skipped and do not advance i, which keeps indices
      // aligned with cmList.
      if (host.isCCM()) {
        if (DirectoryMonitor.theObject().isCmNodeUnderMonitored(host.toString())) {
          enabledNodes[listSize++] = i;
        }
        cmList.addElement(host);
        i++;
      }
    }

    _cmNodeList.setListData(cmList);

    // When directoryCount() is zero the array is empty, so no selection is applied.
    if (enabledNodes.length!=0) {
      _cmNodeList.setSelectedIndices(enabledNodes);
    }
    _cmNodeList.setFont(Env.FONT_PLAIN);
    _cmNodeList.setAlignmentX(LEFT_ALIGNMENT);
    // A fixed cell width of 80 and three visible rows set the scroll pane's size; with horizontal
    // scrolling off, longer names are clipped.
    _cmNodeList.setFixedCellWidth(80);
    _cmNodeList.setVisibleRowCount(3);
    _cmNodeList.setEnabled(_enableCheckBox.isSelected());

    JComponent scrollPane = new JScrollPane(_cmNodeList,
                                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setAlignmentX(LEFT_ALIGNMENT);

    JComponent connIntervalLabel = new JLabel("Connection Polling Interval:");
    connIntervalLabel.setFont(Env.FONT_BOLD);
    connIntervalLabel.setAlignmentX(LEFT_ALIGNMENT);
    _connIntervalPane = new IntervalPane();
    _connIntervalPane.setInterval(DirectoryMonitor.theObject().getPollingInterval());
    _connIntervalPane.setAlignmentX(LEFT_ALIGNMENT);
    _connIntervalPane.enabled(_enableCheckBox.isSelected());
    _connIntervalPane.enabled(_enableCheckBox.isSelected());

    JComponent replicaIntervalLabel = new JLabel("Replication Polling Interval:");
    replicaIntervalLabel.setFont(Env.FONT_BOLD);
    replicaIntervalLabel.setAlignmentX(LEFT_ALIGNMENT);
    _replicaIntervalPane = new IntervalPane();
    _replicaIntervalPane.setInterval(DirectoryMonitor.theObject().getReplicaPollingInterval());
    _replicaIntervalPane.setAlignmentX(LEFT_ALIGNMENT);
    _replicaIntervalPane.enabled(_enableCheckBox.isSelected());
    _replicaIntervalPane.enabled(_enableCheckBox.isSelected());

    yPanel.add(_enableCheckBox);
    yPanel.add(cmListLabel);
    yPanel.add(scrollPane);
    yPanel.add(Utils.createYGap());
    yPanel.add(connIntervalLabel);
    yPanel.add(_connIntervalPane);
    yPanel.add(Utils.createYGap());
    yPanel.add(replicaIntervalLabel);
    yPanel.add(_replicaIntervalPane);
    yPanel.setBorder(new TitledBorder("Directory Status Monitoring"));
    return yPanel;
  }

  /**
   * Builds the alert section. It reads _enableCheckBox, so it must run after enablePane has
   * created it.
   */
  private JPanel alertPane() {
    JPanel yPanel = Utils.createYPanel();
    _alertCheckBox = new JCheckBox("Enable Alert");
    _alertCheckBox.setSelected(DirectoryMonitor.theObject().isAlertEnabled());
    _alertCheckBox.setFont(Env.FONT_PLAIN);
    _alertCheckBox.setAlignmentX(LEFT_ALIGNMENT);
    _alertCheckBox.addActionListener(this);
    _alertCheckBox.setEnabled(_enableCheckBox.isSelected());

    JComponent comboLabel = new JLabel("Alert:");
    comboLabel.setFont(Env.FONT_PLAIN);
    _alertCombo = new JComboBox();

    Vector list = AlertList.getAlertList();
    Alert currentAlert = DirectoryMonitor.theObject().getAlert();
    // Adds every alert from AlertList in order and selects the one equal to the monitor's current
    // alert. If none matches, DefaultComboBoxModel keeps the first added item selected. With an
    // empty list the selection stays null.
    for (int i = 0; i < list.size(); i++) {
      _alertCombo.addItem(list.elementAt(i));
      if (currentAlert != null && currentAlert.equals(list.elementAt(i))) {
        _alertCombo.setSelectedItem(list.elementAt(i));
      }
    }
    _alertCombo.setFont(Env.FONT_PLAIN);
    _alertCombo.setEnabled(_enableCheckBox.isSelected() && _alertCheckBox.isSelected());

    JPanel yPanelAlert = Utils.createYPanel();
    comboLabel.setAlignmentX(LEFT_ALIGNMENT);
    _alertCombo.setAlignmentX(LEFT_ALIGNMENT);
    yPanelAlert.add(comboLabel);
    yPanelAlert.add(_alertCombo);
    yPanelAlert.setAlignmentX(LEFT_ALIGNMENT);

    _notifyOnceCheckBox = new JCheckBox("Notify Once");
    _notifyOnceCheckBox.setFont(Env.FONT_PLAIN);
    _notifyOnceCheckBox.setAlignmentX(LEFT_ALIGNMENT);

    // The saved notify-once value is shown even when the box starts disabled, so it survives
    // toggling the parent checkboxes.
    _notifyOnceCheckBox.setSelected(DirectoryMonitor.theObject().isNotifyOnce());

    _notifyOnceCheckBox.setEnabled(_enableCheckBox.isSelected() && _alertCheckBox.isSelected());

    yPanel.add(_alertCheckBox);
    yPanel.add(_notifyOnceCheckBox);
    yPanel.add(yPanelAlert);
    yPanel.add(Box.createVerticalGlue());
    yPanel.setAlignmentY(TOP_ALIGNMENT);
    yPanel.setBorder(new TitledBorder("Alert Setting"));
    return yPanel;
  }

  /**
   * Runs its checks in a fixed order: at least one node selected, both intervals present and in
   * range, then an alert chosen if alerts are on. The first check that fails shows an error dialog
   * and returns false.
   */
  public boolean isEntryValid() {
    Integer connInterval = _connIntervalPane.getInterval();
    Integer replicaInterval = _replicaIntervalPane.getInterval();

    if (_cmNodeList.getSelectedValues().length==0) {
      JOptionPane.showMessageDialog(Env._parentFrame,
                                    "No CM node selected.",
                                    "Directory Status Monitor",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }

    int minPollingRate = DirectoryMonitor.theObject().getMinPollingRate();
    int maxPollingRate = DirectoryMonitor.theObject().getMaxPollingRate();
    int replicaMinPollingRate = DirectoryMonitor.theObject().getReplicaMinPollingRate();
    int replicaMaxPollingRate = DirectoryMonitor.theObject().getReplicaMaxPollingRate();

    // A null interval from either pane produces the generic invalid-value dialog instead of the
    // range message.
    if (connInterval != null && replicaInterval != null) {
      // Both bounds are inclusive. The message shows each maximum as seconds divided by 3600 with
      // integer division, so 86400 appears as 24 hours and 5400 as 1 hour.
      if ( (connInterval.intValue() < minPollingRate
            || connInterval.intValue() > maxPollingRate) ||
          (replicaInterval.intValue() < replicaMinPollingRate
           || replicaInterval.intValue() > replicaMaxPollingRate)) {
        JOptionPane.showMessageDialog(Env._parentFrame,
                                      "The connection polling rate " +
                                      "should be between " + minPollingRate +
                                      " seconds" + " and " + maxPollingRate / 3600 +
                                      " hours." + "\nThe replication polling rate " +
                                      "should be between " + replicaMinPollingRate +
                                      " seconds" + " and " + replicaMaxPollingRate / 3600 +
                                      " hours.",
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    else {
      JOptionPane.showMessageDialog(Env._parentFrame,
                                    "Invalid interval value!",
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // The alert check applies only when alerts are enabled; with alerts off, an empty combo is
    // accepted.
    if (_alertCheckBox.isSelected()==true) {
      Alert selected = (Alert) _alertCombo.getSelectedItem();
      if (selected==null) {
        JOptionPane.showMessageDialog(Env._parentFrame,
                                      "No alert is configured!",
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    return true;
  }


  /**
   * Rebuilds the combo from the current AlertList and reselects the item equal to the previous
   * selection. If that alert is gone, the model falls back to its first item, or to null when the
   * list is empty.
   */
  public void updateAlertComboBox() {

    Vector list = AlertList.getAlertList();
    DirectoryMonitor.theObject().getAlert();
    // The selection is captured before removeAllItems, which clears it.
    Alert selectedAlert = (Alert) _alertCombo.getSelectedItem();
    if (_alertCombo.getItemCount()!=0) {
      _alertCombo.removeAllItems();
    }
    for (int i = 0; i < list.size(); i++) {
      _alertCombo.addItem(list.elementAt(i));
      if (selectedAlert != null && selectedAlert.equals(list.elementAt(i))) {
        _alertCombo.setSelectedItem(list.elementAt(i));
      }
    }
  }
}
