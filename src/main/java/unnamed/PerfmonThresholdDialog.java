/*
 * Builds and runs a modal two-page wizard that configures, replaces or removes the alert attached
 * to a PerfmonDataSource. The constructor puts both pages into a CardLayout whose card names are
 * page indexes. Each page builder prefills its controls from the data source's current alert, if
 * there is one. The Back, Next and Cancel buttons, the check boxes and the radio buttons all
 * report to one actionPerformed. That method moves _index between pages, removes the alert,
 * submits a new one through setAlert once validateEntry accepts the inputs, or re-syncs which
 * controls are enabled. The dialog closes by sending itself a window-closing event.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class PerfmonThresholdDialog extends JDialog implements ActionListener {
  /**
   * Read by every page builder to prefill controls from getAlert(), and written only through
   * removeAlert and setAlert in actionPerformed.
   */
  PerfmonDataSource _dataSource;

  JLabel _highThresholdLabel;
  JLabel _lowThresholdLabel;
  JLabel _viewModeLabel;

  JCheckBox _overCheckBox;
  JCheckBox _underCheckBox;
  JTextField _highThresholdText;
  JTextField _lowThresholdText;

  /**
   * Filled from AlertList.getAlertList(); on activation the selected item is cast to Alert, so the
   * list is expected to hold Alert objects.
   */
  JComboBox _alertCombo;

  JRadioButton _onceRadio;
  JRadioButton _everyRadio;
  IntervalPane _intervalPane;

  JRadioButton _startNowRadio;
  JRadioButton _startAtRadio;
  JRadioButton _stopAtRadio;
  JRadioButton _stopNeverRadio;
  DateTimePanel _startTime;
  DateTimePanel _stopTime;
  JCheckBox _dailyTaskCheckBox;

  JPanel _contentPane;
  JButton _backButton;
  JButton _nextButton;
  JButton _cancelButton;
  /**
   * Index of the visible card. Cards are registered under String.valueOf(index), so 0 is the
   * threshold page and 1 is the schedule page.
   */
  int _index = 0;

  /**
   * Builds both cards and the button row, then sizes the dialog to fit them; the initial card
   * shown is "0", the first one added.
   */
  public PerfmonThresholdDialog(PerfmonDataSource ds) {
    super(Env._frame);

    _dataSource = ds;

    // Create the config dialog showing the counter information
    this.setTitle("Counter Alert Configuration");
    // Being modal, a caller's setVisible(true) blocks until the dialog is closed, so the caller
    // can read the data source's alert afterwards.
    this.setModal(true);
    this.setResizable(true);

    _contentPane = new JPanel();
    _contentPane.setLayout(new CardLayout());
    // These card names must stay in step with String.valueOf(_index) in actionPerformed, or
    // layout.show finds no card to display.
    _contentPane.add(String.valueOf(0), configPane());
    _contentPane.add(String.valueOf(1), schedulePane());

    _contentPane.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    _contentPane.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));

    JComponent buttonBox = buttonPane();
    buttonBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    JPanel dialogPanel = Utils.createYPanel();
    dialogPanel.add(_contentPane);
    dialogPanel.add(Utils.createYGap());
    dialogPanel.add(buttonBox);
    dialogPanel.add(Utils.createYGap());
    dialogPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));

    // Creating the native peer first makes getInsets return the real frame border sizes rather
    // than zeros before the dialog is shown.
    addNotify();
    Insets insets = getInsets();

    this.getContentPane().add(dialogPanel, BorderLayout.CENTER);

    this.pack();

    // Overrides pack's size with the panel size plus the frame insets; for example a 400x300 panel
    // with insets 30 top, 8 on the other sides gives a 416x338 dialog.
    this.setSize(dialogPanel.getSize().width + insets.right + insets.left, dialogPanel.getSize().height + insets.top + insets.bottom);
  }

  /**
   * One handler serves navigation, submission and enable-state refresh; after any branch that does
   * not return, it shows the card for _index and relabels the Back and Next buttons.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == _cancelButton) {
      // Dispatching WINDOW_CLOSING takes the same path as the title-bar close button, so window
      // listeners and the dialog's close operation handle it.
      dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
      return;
    } else if (e.getSource() == _backButton) {
      // On the first page Back is only enabled when an alert exists, and then it is labelled
      // Remove: it deletes the alert and closes the dialog.
      if (_index == 0) { // alert removal
        _dataSource.removeAlert();
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
      }
      _index--;
    } else if (e.getSource() == _nextButton) {
      // On the last card Next is labelled Activate; it submits only when validateEntry passes,
      // otherwise the dialog stays on this page.
      if (_index == _contentPane.getComponentCount() - 1) { // alert activation
        if (validateEntry()) {
          Long max = null;
          Long min = null;
          Integer interval = null;
          // The fields are parsed again after validation; if anything throws here the method
          // returns early, leaving the dialog open with no message and no alert set.
          try {
            if (_overCheckBox.isSelected()) {
              max = new Long(_highThresholdText.getText());
            }
            if (_underCheckBox.isSelected()) {
              min = new Long(_lowThresholdText.getText());
            }
            // A null interval encodes "Once"; only with "Every" selected is the interval pane
            // read.
            if (!_onceRadio.isSelected()) {
              interval = _intervalPane.getInterval();
            }
            // Null start and stop dates stand for "Now" and "Never stop" in the AlertSchedule,
            // unlike validateEntry which substitutes real dates to compare them.
            Date startTime = (_startNowRadio.isSelected() ? null : _startTime.getDateTime());
            Date stopTime = (_stopNeverRadio.isSelected() ? null : _stopTime.getDateTime());
            _dataSource.setAlert(min, max, (Alert) _alertCombo.getSelectedItem(), new AlertSchedule(startTime, stopTime, interval, _dailyTaskCheckBox.isSelected()));
          } catch (Exception ex) {
            return;
          }
          dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
      } else { // next page
        _index++;
      }
    } else {
      // Any other source is a check box or radio button, so only enable states are refreshed and
      // _index is left unchanged.
      _highThresholdLabel.setEnabled(_overCheckBox.isSelected());
      _lowThresholdLabel.setEnabled(_underCheckBox.isSelected());
      _highThresholdText.setEnabled(_overCheckBox.isSelected());
      _lowThresholdText.setEnabled(_underCheckBox.isSelected());
      _intervalPane.enabled(!_onceRadio.isSelected());
      // A daily task needs explicit start and stop times, so the Now and Never choices are
      // disabled while the box is ticked.
      _startNowRadio.setEnabled(!_dailyTaskCheckBox.isSelected());
      _stopNeverRadio.setEnabled(!_dailyTaskCheckBox.isSelected());

      _startTime.hideDate(_dailyTaskCheckBox.isSelected());
      _stopTime.hideDate(_dailyTaskCheckBox.isSelected());
      // Selecting the At radios inside their ButtonGroups deselects Now and Never, so the enable
      // step below sees the forced choice.
      if (_dailyTaskCheckBox.isSelected()) {
        _startAtRadio.setSelected(true);
        _stopAtRadio.setSelected(true);
      }

      // Date and time fields are editable only when their At radio is selected; this runs after
      // the daily-task override so the forced selection takes effect.
      _startTime.enableDate(_startAtRadio.isSelected());
      _startTime.enableTime(_startAtRadio.isSelected());
      _stopTime.enableDate(_stopAtRadio.isSelected());
      _stopTime.enableTime(_stopAtRadio.isSelected());
    }

    // Runs on every event, including toggles, so the visible card always matches _index.
    CardLayout layout = (CardLayout) _contentPane.getLayout();
    layout.show(_contentPane, String.valueOf(_index));

    // Example: on card 1 the buttons read "< Back" and "Activate"; on card 0 with an existing
    // alert they read "Remove" and "Next >", and with none Back is disabled.
    if (_index == _contentPane.getComponentCount() - 1) {
      _backButton.setEnabled(true);
      _nextButton.setText("Activate");
      _backButton.setText("< Back");
    } else {
      _backButton.setEnabled(_dataSource.getAlert() != null);
      _nextButton.setText("Next >");
      _backButton.setText(_dataSource.getAlert() != null ? "Remove" : "< Back");
    }
  }

  /**
   * Builds the centred Back, Next and Cancel row and sets Back's initial state for card 0, the
   * card shown first.
   */
  private JPanel buttonPane() {
    JPanel box = Utils.createXPanel();
    _backButton = new JButton("< Back");
    _backButton.setFont(Env.FONT_BOLD);
    _backButton.addActionListener(this);
    _nextButton = new JButton("Next >");
    _nextButton.setFont(Env.FONT_BOLD);
    _nextButton.addActionListener(this);
    _cancelButton = new JButton("Cancel");
    _cancelButton.setFont(Env.FONT_BOLD);
    _cancelButton.addActionListener(this);

    // With an existing alert the Back button on the first page doubles as Remove; with none there
    // is no page to go back to, so it is disabled.
    if (_dataSource.getAlert() != null) {
      _backButton.setEnabled(true);
      _backButton.setText("Remove");
    } else {
      _backButton.setEnabled(false);
    }

    box.add(Box.createHorizontalGlue());
    box.add(_backButton);
    box.add(_nextButton);
    box.add(Utils.createXGap());
    box.add(_cancelButton);
    box.add(Box.createHorizontalGlue());
    return box;
  }

  /**
   * First card: the alert chooser above the counter and threshold box, with glue below absorbing
   * extra height.
   */
  private JPanel configPane() {
    JPanel box = Utils.createYPanel();
    box.add(Utils.createYGap());
    box.add(alertSelectionPane());
    box.add(Utils.createYGap());
    box.add(thresholdValuePane());
    box.add(Box.createVerticalGlue());
    return box;
  }

  /**
   * Second card: frequency choice followed by start and stop schedule.
   */
  private JPanel schedulePane() {
    JPanel box = Utils.createYPanel();
    box.add(Utils.createYGap());
    box.add(alertFrequencyPane());
    box.add(Utils.createYGap());
    box.add(alertSchedulePane());
    box.add(Utils.createYGap());
    return box;
  }

  /**
   * Builds one block per query name of the data source: a Name row, an Instance row only when the
   * query yields a non-null instance, a Server row, then a gap. An empty enumeration gives an
   * empty panel.
   */
  private JPanel alertNamePane() {
    JPanel panel = Utils.createYPanel();
    Enumeration names = _dataSource.queryNames();
    while (names.hasMoreElements()) {
      String queryName = (String) names.nextElement();
      {
        JLabel caption = new JLabel("Name:");
        caption.setFont(Env.FONT_BOLD);
        JLabel name = new JLabel(PerfmonCounter.getCounterNameFromQuery(queryName));
        name.setFont(Env.FONT_PLAIN);
        name.setForeground(Color.black);

        JPanel box = Utils.createXPanel();
        caption.setAlignmentY(JPanel.CENTER_ALIGNMENT);
        name.setAlignmentY(JPanel.CENTER_ALIGNMENT);
        box.add(caption);
        box.add(Utils.createXGap());
        box.add(name);
        box.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        panel.add(box);
      }

      String instanceName = PerfmonCounter.getInstanceNameFromQuery(queryName);
      if (instanceName != null) {
        JLabel caption = new JLabel("Instance:");
        caption.setFont(Env.FONT_BOLD);
        JLabel name = new JLabel(instanceName);
        name.setFont(Env.FONT_PLAIN);
        name.setForeground(Color.black);

        JPanel box = Utils.createXPanel();
        caption.setAlignmentY(JPanel.CENTER_ALIGNMENT);
        name.setAlignmentY(JPanel.CENTER_ALIGNMENT);
        box.add(caption);
        box.add(Utils.createXGap());
        box.add(name);
        box.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        panel.add(box);
      }

      {
        JLabel caption = new JLabel("Server:");
        caption.setFont(Env.FONT_BOLD);
        JLabel name = new JLabel(PerfmonCounter.getHostNameFromQuery(queryName));
        name.setFont(Env.FONT_PLAIN);
        name.setForeground(Color.black);

        JPanel box = Utils.createXPanel();
        caption.setAlignmentY(JPanel.CENTER_ALIGNMENT);
        name.setAlignmentY(JPanel.CENTER_ALIGNMENT);
        box.add(caption);
        box.add(Utils.createXGap());
        box.add(name);
        box.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        panel.add(box);
      }

      panel.add(Utils.createYGap());
    }
    panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    return panel;
  }

  /**
   * Builds the Counter box: counter names, a line stating how values are evaluated, and the Over
   * and Under threshold rows, all prefilled from any existing alert.
   */
  private JPanel thresholdValuePane() {
    // Delta is tested before percentage, so a source reporting both is labelled as delta.
    if (_dataSource.isDelta()) {
      _viewModeLabel = new JLabel("Data evaluated as delta (i.e. current-previous)");
    } else if (_dataSource.isPercentage()) {
      _viewModeLabel = new JLabel("Data evaluated as percentage delta (i.e. curr-prev/prev)");
    } else {
      _viewModeLabel = new JLabel("Data evaluated as absolute (i.e. as is)");
    }
    _viewModeLabel.setFont(Env.FONT_BOLD);
    _viewModeLabel.setAlignmentY(JPanel.CENTER_ALIGNMENT);

    JPanel box = Utils.createXPanel();
    box.add(_viewModeLabel);

    _overCheckBox = new JCheckBox("Over");
    _overCheckBox.setFont(Env.FONT_PLAIN);
    _overCheckBox.addActionListener(this);
    // Check boxes and text fields get a fixed 60-pixel width, shared by both rows, so the Over and
    // Under rows line up in the BoxLayout.
    Dimension checkBoxSize = new Dimension(60, _overCheckBox.getPreferredSize().height);
    _overCheckBox.setPreferredSize(checkBoxSize);
    _overCheckBox.setMinimumSize(checkBoxSize);
    _overCheckBox.setMaximumSize(checkBoxSize);
    _highThresholdLabel = new JLabel("value:");
    _highThresholdLabel.setFont(Env.FONT_PLAIN);
    _highThresholdText = new JTextField(4);
    _highThresholdText.setDocument(new DigitDocument());
    _highThresholdText.setFont(Env.FONT_PLAIN);
    Dimension textSize = new Dimension(60, _highThresholdText.getPreferredSize().height);
    _highThresholdText.setPreferredSize(textSize);
    _highThresholdText.setMinimumSize(textSize);
    _highThresholdText.setMaximumSize(textSize);

    _underCheckBox = new JCheckBox("Under");
    _underCheckBox.setFont(Env.FONT_PLAIN);
    _underCheckBox.addActionListener(this);
    _underCheckBox.setPreferredSize(checkBoxSize);
    _underCheckBox.setMinimumSize(checkBoxSize);
    _underCheckBox.setMaximumSize(checkBoxSize);
    _lowThresholdLabel = new JLabel("value:");
    _lowThresholdLabel.setFont(Env.FONT_PLAIN);
    _lowThresholdText = new JTextField(4);
    _lowThresholdText.setDocument(new DigitDocument());
    _lowThresholdText.setFont(Env.FONT_PLAIN);
    _lowThresholdText.setPreferredSize(textSize);
    _lowThresholdText.setMinimumSize(textSize);
    _lowThresholdText.setMaximumSize(textSize);

    JPanel overBox = Utils.createXPanel();
    _overCheckBox.setAlignmentY(JPanel.CENTER_ALIGNMENT);
    overBox.add(_overCheckBox);
    overBox.add(Utils.createXGap());
    _highThresholdLabel.setAlignmentY(JPanel.CENTER_ALIGNMENT);
    overBox.add(_highThresholdLabel);
    _highThresholdText.setAlignmentY(JPanel.CENTER_ALIGNMENT);
    overBox.add(_highThresholdText);

    JPanel underBox = Utils.createXPanel();
    _underCheckBox.setAlignmentY(JPanel.CENTER_ALIGNMENT);
    underBox.add(_underCheckBox);
    underBox.add(Utils.createXGap());
    _lowThresholdLabel.setAlignmentY(JPanel.CENTER_ALIGNMENT);
    underBox.add(_lowThresholdLabel);
    _lowThresholdText.setAlignmentY(JPanel.CENTER_ALIGNMENT);
    underBox.add(_lowThresholdText);

    JPanel alertBox = Utils.createYPanel();
    alertBox.add(alertNamePane());
    alertBox.add(Utils.createYGap());

    box.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    overBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    underBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    alertBox.add(box);
    alertBox.add(Utils.createYGap());
    alertBox.add(overBox);
    alertBox.add(underBox);
    alertBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    // An existing alert ticks Over or Under only for bounds that are non-null and fills in their
    // values; otherwise both rows start unticked and disabled.
    PerfmonAlertManager am = _dataSource.getAlert();
    if (am != null) {
      _overCheckBox.setSelected(am._max != null);
      _highThresholdLabel.setEnabled(am._max != null);
      _highThresholdText.setEnabled(am._max != null);
      _underCheckBox.setSelected(am._min != null);
      _lowThresholdLabel.setEnabled(am._min != null);
      _lowThresholdText.setEnabled(am._min != null);
      if (am._max != null) {
        _highThresholdText.setText(am._max.toString());
      }
      if (am._min != null) {
        _lowThresholdText.setText(am._min.toString());
      }
    } else {
      _overCheckBox.setSelected(false);
      _highThresholdLabel.setEnabled(false);
      _highThresholdText.setEnabled(false);
      _underCheckBox.setSelected(false);
      _lowThresholdLabel.setEnabled(false);
      _lowThresholdText.setEnabled(false);
    }

    alertBox.setBorder(new CompoundBorder(new TitledBorder("Counter"), new EmptyBorder(2, 2, 2, 2)));
    // An unbounded maximum size lets the enclosing BoxLayout stretch this box to the available
    // width and height.
    alertBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

    return alertBox;
  }

  /**
   * Builds the alert chooser row and a Configuration button that opens the preferences and reloads
   * the alert list afterwards.
   */
  private JPanel alertSelectionPane() {
    JLabel caption = new JLabel("Alert:");
    caption.setFont(Env.FONT_BOLD);
    caption.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    _alertCombo = new JComboBox();
    Vector v = AlertList.getAlertList();
    for (int i = 0; i < v.size(); i++) {
      _alertCombo.addItem(v.elementAt(i));
    }
    _alertCombo.setFont(Env.FONT_PLAIN);
    _alertCombo.setAlignmentX(JComboBox.LEFT_ALIGNMENT);

    JButton button = new JButton("Configuration");
    button.setFont(Env.FONT_BOLD);
    // Runs in its own anonymous listener rather than actionPerformed, so pressing it never changes
    // _index or button labels.
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        PreferencesDialog dialog = new PreferencesDialog();
        dialog.addWindowListener(new DialogClosingListener(this));
        // Tab index 1 is opened directly; the mapping of tabs lives in PreferencesDialog.
        dialog._tabPane.setSelectedIndex(1);
        dialog.setLocationRelativeTo(Env._parentFrame);
        dialog.setVisible(true);
        // reload the alerts, they may have been edited in the preferences; keep the chosen one if there was one
        Object selectedAlert = PerfmonThresholdDialog.this._alertCombo.getSelectedItem();
        PerfmonThresholdDialog.this._alertCombo.removeAllItems();
        Vector v = AlertList.getAlertList();
        for (int i = 0; i < v.size(); i++) {
          PerfmonThresholdDialog.this._alertCombo.addItem(v.elementAt(i));
        }
        if (selectedAlert != null) {
          // setSelectedItem matches by equals; if no reloaded item matches, the combo keeps the
          // first item, which the default model selects when it is added.
          PerfmonThresholdDialog.this._alertCombo.setSelectedItem(selectedAlert);
        }
      }
    });

    JPanel box = Utils.createXPanel();
    box.add(caption);
    box.add(Utils.createXGap());
    box.add(_alertCombo);
    box.add(Utils.createXGap());
    box.add(button);
    box.setBorder(new CompoundBorder(new TitledBorder("Trigger Alert"), new EmptyBorder(0, 0, 0, 0)));
    box.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    // Preselects the existing alert by comparing _name; the loop has no break, so if several
    // entries share the name the last one is selected.
    AlertNotification notification = _dataSource.getAlert();
    if (notification != null) {
      v = AlertList.getAlertList();
      for (int i = 0; i < v.size(); i++) {
        Alert a = (Alert) v.elementAt(i);
        if (a._name.equals(notification._alert._name)) {
          _alertCombo.setSelectedIndex(i);
        }
      }
    }

    return box;
  }

  /**
   * Builds the Once/Every choice; Once is the default, and an existing alert with a non-null
   * frequency switches to Every with that interval loaded.
   */
  private JPanel alertFrequencyPane() {
    _onceRadio = new JRadioButton("Once", true);
    _onceRadio.setFont(Env.FONT_PLAIN);
    _onceRadio.addActionListener(this);
    _everyRadio = new JRadioButton("Every");
    _everyRadio.setFont(Env.FONT_PLAIN);
    _everyRadio.addActionListener(this);
    ButtonGroup radioGroup = new ButtonGroup();
    radioGroup.add(_onceRadio);
    radioGroup.add(_everyRadio);

    _intervalPane = new IntervalPane();
    // The interval pane stays disabled while Once is selected; actionPerformed keeps it in step
    // with the radios.
    _intervalPane.enabled(false);

    JPanel choiceBox = Utils.createXPanel();
    choiceBox.add(_onceRadio);
    choiceBox.add(Utils.createXGap());
    choiceBox.add(Utils.createXGap());
    choiceBox.add(_everyRadio);
    choiceBox.add(Utils.createXGap());
    choiceBox.add(_intervalPane);
    choiceBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    JPanel fqBox = Utils.createYPanel();
    fqBox.add(choiceBox);
    fqBox.setBorder(new CompoundBorder(new TitledBorder("Frequency"), new EmptyBorder(0, 0, 0, 0)));
    fqBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    AlertNotification notification = _dataSource.getAlert();
    if (notification != null && notification.frequency() != null) {
      _onceRadio.setSelected(false);
      _everyRadio.setSelected(true);
      _intervalPane.setInterval(notification.frequency());
      _intervalPane.enabled(true);
    }

    return fqBox;
  }

  /**
   * Builds the daily-task box and the start and stop choices. Without an alert the defaults are
   * Now and Never stop, with both date panels set to the current time and disabled.
   */
  private JPanel alertSchedulePane() {
    AlertNotification notification = _dataSource.getAlert();

    JPanel dailyTaskBox = Utils.createXPanel();
    _dailyTaskCheckBox = new JCheckBox("Daily Task", notification != null && notification.isDailyTask());
    _dailyTaskCheckBox.setFont(Env.FONT_PLAIN);
    _dailyTaskCheckBox.addActionListener(this);
    dailyTaskBox.add(Utils.createXGap());
    dailyTaskBox.add(_dailyTaskCheckBox);
    dailyTaskBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    JPanel startBox = Utils.createYPanel();

    JPanel startNowBox = Utils.createXPanel();
    _startNowRadio = new JRadioButton("Now", notification == null || notification.startTime() == null);
    _startNowRadio.setFont(Env.FONT_PLAIN);
    _startNowRadio.addActionListener(this);
    startNowBox.add(_startNowRadio);

    JPanel startAtBox = Utils.createXPanel();
    _startAtRadio = new JRadioButton("At", (notification != null && notification.startTime() != null));
    _startAtRadio.setFont(Env.FONT_PLAIN);
    _startAtRadio.addActionListener(this);
    // The fallback to the current time means switching to At shows a sensible starting value
    // rather than an empty panel.
    _startTime = new DateTimePanel((notification != null && notification.startTime() != null ? notification.startTime() : new java.util.Date()));
    _startTime.enableDateTime(notification != null && notification.startTime() != null);
    ButtonGroup bg = new ButtonGroup();
    bg.add(_startNowRadio);
    bg.add(_startAtRadio);
    startAtBox.add(_startAtRadio);
    startAtBox.add(_startTime);

    startNowBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    startAtBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    startBox.add(startNowBox);
    startBox.add(startAtBox);
    startBox.setBorder(new CompoundBorder(new TitledBorder("start time:"), new EmptyBorder(0, 0, 0, 0)));

    JPanel stopBox = Utils.createYPanel();

    JPanel stopAtBox = Utils.createXPanel();
    _stopAtRadio = new JRadioButton("At", notification != null && notification.stopTime() != null);
    _stopAtRadio.setFont(Env.FONT_PLAIN);
    _stopAtRadio.addActionListener(this);
    _stopTime = new DateTimePanel((notification != null && notification.stopTime() != null ? notification.stopTime() : new java.util.Date()));
    _stopTime.enableDateTime(notification != null && notification.stopTime() != null);

    JPanel stopNeverBox = Utils.createXPanel();
    _stopNeverRadio = new JRadioButton("Never stop", notification == null || notification.stopTime() == null);
    _stopNeverRadio.setFont(Env.FONT_PLAIN);
    _stopNeverRadio.addActionListener(this);
    stopNeverBox.add(_stopNeverRadio);

    bg = new ButtonGroup();
    bg.add(_stopAtRadio);
    bg.add(_stopNeverRadio);

    stopAtBox.add(_stopAtRadio);
    stopAtBox.add(_stopTime);

    stopAtBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    stopNeverBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    stopBox.add(stopAtBox);
    stopBox.add(stopNeverBox);
    stopBox.setBorder(new CompoundBorder(new TitledBorder("stop time:"), new EmptyBorder(0, 0, 0, 0)));

    // Hides the date parts for a daily task at build time, matching what actionPerformed does when
    // the box is toggled later.
    _startTime.hideDate(_dailyTaskCheckBox.isSelected());
    _stopTime.hideDate(_dailyTaskCheckBox.isSelected());

    JPanel scheduleBox = Utils.createYPanel();
    scheduleBox.add(dailyTaskBox);
    scheduleBox.add(startBox);
    scheduleBox.add(stopBox);
    scheduleBox.setBorder(new CompoundBorder(new TitledBorder("Schedule"), new EmptyBorder(0, 0, 0, 0)));
    scheduleBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    return scheduleBox;
  }

  /**
   * Checks, in order: at least one threshold, parsable values, an alert chosen, a valid interval,
   * valid start and stop times and their ordering. The first failure shows an error and returns
   * false.
   */
  private boolean validateEntry() {
    Long min = null;
    Long max = null;

    if (!_overCheckBox.isSelected() && !_underCheckBox.isSelected()) {
      JOptionPane.showMessageDialog(Env._parentFrame, "No threshold specified!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (_overCheckBox.isSelected()) {
      try {
        max = new Long(_highThresholdText.getText());
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(Env._parentFrame, "Invalid maximum value!", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    if (_underCheckBox.isSelected()) {
      try {
        min = new Long(_lowThresholdText.getText());
        // The low bound must be strictly below the high one: under 50 with over 100 passes, but
        // under 100 with over 100 is rejected.
        if (max != null && min >= max) {
          JOptionPane.showMessageDialog(Env._parentFrame, "the over value of threshold should be greater than the under value!", "Error", JOptionPane.ERROR_MESSAGE);
          return false;
        }
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(Env._parentFrame, "Invalid minimum value!", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    if (_alertCombo.getSelectedIndex() == -1) {
      JOptionPane.showMessageDialog(Env._parentFrame, "No alert specified!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // A null interval from the pane is treated as invalid input only when Every is selected.
    if (!_onceRadio.isSelected() && _intervalPane.getInterval() == null) {
      JOptionPane.showMessageDialog(Env._parentFrame, "Invalid frequency specified!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if (_startAtRadio.isSelected() && _startTime.getDateTime() == null) {
      JOptionPane.showMessageDialog(Env._parentFrame, "Invalid start time specified!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if (_stopAtRadio.isSelected() && _stopTime.getDateTime() == null) {
      JOptionPane.showMessageDialog(Env._parentFrame, "Invalid stop time specified!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Now and Never are replaced by the dates AlertNotification supplies, so the comparison below
    // always has two non-null dates.
    java.util.Date start = (_startNowRadio.isSelected() ? AlertNotification.now() : _startTime.getDateTime());
    java.util.Date stop = (_stopNeverRadio.isSelected() ? AlertNotification.never() : _stopTime.getDateTime());
    // Daily tasks skip the ordering check, so a stop time earlier than the start time is accepted
    // for them.
    if (!_dailyTaskCheckBox.isSelected() && stop.before(start)) {
      JOptionPane.showMessageDialog(Env._parentFrame, "Invalid start/stop time specified!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * <dl>
   * <dt><b>Description:</b></dt>
   * <dd>Listens the window actions of the ThresholdDialog.</dd>
   * </dl>
   **/
  static class DialogClosingListener extends WindowAdapter
  {
    private final Object controller;

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Constructor, set the references</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>ctrl - a valid ThresholdDialogController object.</dd>
     * </dl>
     **/
    DialogClosingListener(Object ctrl)
    {
      controller = ctrl;
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Handle the "window Closing" event. Hides and disposes the dialog.</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>we - current event.</dd>
     * </dl>
     **/
    public void windowClosing(WindowEvent we)
    {
      // The source is whatever dialog this listener was added to, here the preferences dialog,
      // which is hidden and then disposed so its resources are freed.
      JDialog dlg = (JDialog)we.getSource();
      dlg.setVisible(false);
      dlg.dispose();
    }
  }
}
