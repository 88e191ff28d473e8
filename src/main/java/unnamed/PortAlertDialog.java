package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * This class is the dialog to configure the port status notification.
 */
class PortAlertDialog extends JDialog
	implements ActionListener
{
	// cross-ref to the status dialog
	PortStatusDialog 	_portStatusDlg;

	// panel to contain different configuration panes
	JPanel				_contentPane;

	// alert selection combo box
	JComboBox			_alertCombo;

	// alert checking frequency
	JRadioButton		_onceRadio;
	JRadioButton		_everyRadio;		
	IntervalPane		_intervalPane;
	
	// port selection components
	JRadioButton		_allPortRadio;
	JRadioButton		_selectedPortRadio;
	JTable				_portTable;
	
	// alert checking schedule components
	JRadioButton		_startNowRadio;
	JRadioButton		_startAtRadio;
	JRadioButton		_stopAtRadio;
	JRadioButton		_stopNeverRadio;

	DateTimePanel		_startTime;
	DateTimePanel		_stopTime;
	JCheckBox			_dailyTaskCheckBox;

	// dialog buttons
	JButton				_backButton;
	JButton				_nextButton;
	JButton				_cancelButton;
	
	// current dialog index
	int					_index = 0;

	
	/**
	 * This class constructs the dialog for port alert configuration.
	 *
	 * @param dialog PortStatusDialog object
	 */
	public PortAlertDialog(PortStatusDialog dialog)
	{
		super(Env._frame);
		
		// reference to port status dialog
		_portStatusDlg = dialog;

		// setup dialog
		setTitle("Port Status Alert Configuration");	
		setModal(true);
		setResizable(false);

		// create content panels for the dialog
		_contentPane = new JPanel();
		_contentPane.setLayout(new CardLayout());

		// Card names are the pane indexes as strings, because actionPerformed shows a card with
		// String.valueOf(_index). Adding a pane means adding it under the next index.
		_contentPane.add(String.valueOf(0), configPane());
		_contentPane.add(String.valueOf(1), schedulePane());

		_contentPane.setAlignmentX(LEFT_ALIGNMENT);
		
		// add panes to dialog with borders
		_contentPane.setBorder(new CompoundBorder(new EtchedBorder(),
											       new EmptyBorder(2, 2, 2, 2)));
		JComponent buttonPane = buttonPane();
		buttonPane.setAlignmentX(LEFT_ALIGNMENT);

		JPanel allPane = Utils.createYPanel();

		allPane.add(_contentPane);
		allPane.add(Utils.createYGap());
		allPane.add(buttonPane);
		allPane.add(Utils.createYGap());	
	
		allPane.setBorder(new CompoundBorder(new EtchedBorder(),
											 new EmptyBorder(2, 2, 2, 2)));
		// pack and place dialog
		addNotify();
		// Insets are read only after addNotify has created the native peer, so the border sizes
		// are known. setSize then adds them to the packed panel size so the frame fits allPane
		// exactly.
		Insets insets = getInsets();

		getContentPane().add(allPane, BorderLayout.CENTER);

		pack();
		setSize(allPane.getSize().width + insets.right + insets.left,
				allPane.getSize().height + insets.top + insets.bottom);
	}

	
	/**
	 * This method is ActionListener callback.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Cancel closes through a WINDOW_CLOSING event, so window listeners run just as they do
		// for the frame's close box.
		if (event.getSource() == _cancelButton)
		{
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			return;
		}	

		if (event.getSource() == _backButton)
		{
			// clear the port status alert if remove is clicked
			if (_index == 0)
			{
				// On the first pane the back button is labelled "Remove", and it is enabled only
				// when an alert exists. It deletes the alert and closes the dialog instead of
				// going back.
				_portStatusDlg.removeAlert();
				dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			}
			_index--;
		}
		else if (event.getSource() == _nextButton)
		{
			// activate the alert on the last pane, otherwise advance dialog
			if (_index == _contentPane.getComponentCount() - 1)
			{
				// validate entry
				if (validateEntry())
				{
					// set port status alert
					Integer frequency = null;
					boolean isDailyTask = _dailyTaskCheckBox.isSelected();

					int	delay = 1;

					// get alert schedule info
					Date startTime, stopTime;

					// getInterval and getDateTime are read again here even after validateEntry
					// passed. Any exception ends activation without a message, and the dialog
					// stays open.
					try
					{
						// frequency stays null for "Once". alertFrequencyPane treats a null
						// frequency() as "Once" when it reloads a saved alert.
						if (!_onceRadio.isSelected())
							frequency = _intervalPane.getInterval();

						// A null start means "Now" and a null stop means "Never stop", the same
						// reading alertSchedulePane uses to set its radio buttons.
						startTime = _startNowRadio.isSelected() ? null :
									   _startTime.getDateTime();
						stopTime = _stopNeverRadio.isSelected() ? null :
								   	   _stopTime.getDateTime();
					}
					catch (Exception e)
					{
						return;
					}
						
					// set the alert notification
					_portStatusDlg.setAlert(selectedPorts(), (Alert)_alertCombo.getSelectedItem(),
									new AlertSchedule(startTime, stopTime, frequency,
													  _dailyTaskCheckBox.isSelected()));
					
					dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
				}
			}
			else
				_index++;
		}
		else
		{
			// reset enable side-effect of "Daily Task"
			_intervalPane.enabled(!_onceRadio.isSelected());
			
			// This branch handles the radio buttons and the Daily Task box, which all report to
			// this listener. "Now" and "Never stop" stay disabled while Daily Task is checked.
			_startNowRadio.setEnabled(!_dailyTaskCheckBox.isSelected());
			_stopNeverRadio.setEnabled(!_dailyTaskCheckBox.isSelected());
			
			_startTime.hideDate(_dailyTaskCheckBox.isSelected());
			_stopTime.hideDate(_dailyTaskCheckBox.isSelected());
		
			// Daily Task forces both "At" buttons on before the enable calls below, because those
			// calls read the "At" state. The ButtonGroups clear "Now" and "Never stop".
			if (_dailyTaskCheckBox.isSelected())
			{
				_startAtRadio.setSelected(true);
				_stopAtRadio.setSelected(true);
			}
		
			_startTime.enableDate(_startAtRadio.isSelected());
			_startTime.enableTime(_startAtRadio.isSelected());
		
			_stopTime.enableDate(_stopAtRadio.isSelected());
			_stopTime.enableTime(_stopAtRadio.isSelected());
		}
	
		// sync up the contentpane according to the current index
		((CardLayout)_contentPane.getLayout()).show(_contentPane, String.valueOf(_index));		
	
		// configure the dialog buttons	
		if (_index == _contentPane.getComponentCount() - 1)
		{
			// On the last pane "Back" is always available. On the first pane nothing lies behind,
			// so the button either removes the existing alert or is disabled.
			_backButton.setEnabled(true);
			_nextButton.setText("Activate");
			_backButton.setText("< Back");
		}
		else
		{
			// back/remove button is disabled if there're no alerts
			_backButton.setEnabled(_portStatusDlg._alertMgr != null);
			_nextButton.setText("Next >");
			_backButton.setText(_portStatusDlg._alertMgr != null ? "Remove" : "< Back");
		}
		
	}

	/**
	 * This method constructs the button pane for the dialog.
	 *
	 * @return JPanel object 
	 */
	private JPanel buttonPane()
	{
		JPanel buttonPane = Utils.createXPanel();
	
		_backButton = new JButton("< Back");
		_backButton.setFont(Env.FONT_BOLD);
		_backButton.addActionListener(this);
		
		_nextButton = new JButton("Next >"); 
		_nextButton.setFont(Env.FONT_BOLD);
		_nextButton.addActionListener(this);

		_cancelButton = new JButton("Cancel"); 
		_cancelButton.setFont(Env.FONT_BOLD);
		_cancelButton.addActionListener(this);

		// "Back" becomes "Remove" if there's an alert, otherwise it is disabled
		if (_portStatusDlg._alertMgr != null)
		{
			_backButton.setEnabled(true);
			_backButton.setText("Remove");
		}
		else
			_backButton.setEnabled(false);
		
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(_backButton);
		buttonPane.add(_nextButton);
		buttonPane.add(Utils.createXGap());
		buttonPane.add(_cancelButton);
		buttonPane.add(Box.createHorizontalGlue());

		return buttonPane;
	}
	
	/**
 	 * This method constructs the configuration panel for the alert.
	 *
	 * @return JPanel object
	 */
	private JPanel configPane()
	{
		// trigger and port selection panel
		JPanel pane = Utils.createYPanel();

		pane.add(Utils.createYGap());
		pane.add(alertSelectionPane());
		pane.add(Utils.createYGap());
		pane.add(portSelectionPane());
		pane.add(Utils.createYGap());

		return pane;
	}
	
	/**
 	 * This method constructs the schedule configuration panel for the alert.
	 *
	 * @return JPanel object
	 */
	private JPanel schedulePane()
	{
		// checking frequency and schedule panel
		JPanel pane = Utils.createYPanel();

		pane.add(Utils.createYGap());
		pane.add(alertFrequencyPane());
		pane.add(Utils.createYGap());
		pane.add(alertSchedulePane());
		pane.add(Utils.createYGap());

		return pane;
	}
	
	/**
	 * This method constructs port selection panel.
	 *
	 * @return JPanel object
	 */
	private JPanel portSelectionPane()
	{
		_allPortRadio = new JRadioButton("All Ports");
		_allPortRadio.setFont(Env.FONT_PLAIN);
		_allPortRadio.setAlignmentX(LEFT_ALIGNMENT);
		
		_selectedPortRadio = new JRadioButton("Selected Ports:");
		_selectedPortRadio.setFont(Env.FONT_PLAIN);
		_selectedPortRadio.setAlignmentY(TOP_ALIGNMENT);

		// create table to display port info
		_portTable = new JTable(new AbstractTableModel()
		        		  {
							// two columns:
							// Number : port number
							// Type : port type
							public int getColumnCount() { return 2; }
							// The row count is read live from the status dialog, so the table
							// follows its current port list.
							public int getRowCount()
								{ return _portStatusDlg._portStatusTable.size(); }

							public String getColumnName(int col)
							{
								return (col == 0 ? "Number" : "Type");
							}
					
							public Class getColumnClass(int col) { return String.class; }
					
							public boolean isCellEditable(int rowIndex, int columnIndex)
								{ return false; }
					
							public Object getValueAt(int row, int col)
							{
								// Column 0 holds the port number as a String, not an Integer.
								// selectedPorts copies these values, and
								// PortAlertManager.setMonitoredPorts casts each element to String
								// and parses it, so both sides must change together.
								int portNumber = _portStatusDlg.portNumber(row);	
								return col == 0 ? new Integer(portNumber).toString() :
												  _portStatusDlg.portType(portNumber);
							}
		        		  });

		_portTable.setFont(Env.FONT_PLAIN);
		// The viewport is 100 pixels wide and as tall as the header plus 8 rows. For example, a 20
		// px header, 16 px rows and 1 px spacing give 20 + 8 * 17 = 156 px.
		Dimension portTableSize =
				new Dimension(100, _portTable.getTableHeader().getHeaderRect(0).height +
							      		  8 * (_portTable.getRowHeight() +
											   _portTable.getIntercellSpacing().height));
		_portTable.setPreferredScrollableViewportSize(portTableSize);

		JComponent scrollPane = new JScrollPane(_portTable,
										ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
										ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setAlignmentY(TOP_ALIGNMENT);

		JPanel portPane = Utils.createXPanel();

		portPane.add(_selectedPortRadio);
		portPane.add(scrollPane);

		portPane.setAlignmentX(LEFT_ALIGNMENT);	

		ButtonGroup portGroup = new ButtonGroup();

		portGroup.add(_allPortRadio);
		portGroup.add(_selectedPortRadio);

		// initialize port selection
		if (_portStatusDlg._alertMgr == null ||
			_portStatusDlg._alertMgr._monitoredPorts.length == _portStatusDlg._portStatusTable.size())
		{
			_allPortRadio.setSelected(true);
			// Row selection is switched off under "All Ports". selectedPorts then takes every row
			// and ignores any selection.
			_portTable.setRowSelectionAllowed(false);
			_portTable.getSelectionModel().clearSelection();
		}
		else
		{
			_allPortRadio.setSelected(false);
			_selectedPortRadio.setSelected(true);

			_portTable.setRowSelectionAllowed(true);
			
			for (int i = 0; i < _portStatusDlg._alertMgr._monitoredPorts.length; i++)
			{
				int portNumber = _portStatusDlg._alertMgr._monitoredPorts[i];
				// Each saved port number is mapped back to its current table row through the
				// status dialog's port-to-entry map.
				int row = _portStatusDlg._portStatusTable.indexOf(_portStatusDlg._portToTableEntryMap.get(new Integer(portNumber)));
				_portTable.getSelectionModel().addSelectionInterval(row, row);
			}
		}
		
		JPanel pane = Utils.createYPanel();

		pane.add(_allPortRadio);
		pane.add(portPane);

		_allPortRadio.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent event)
							{
								if (event.getSource() == _allPortRadio)
								{
									_portTable.setRowSelectionAllowed(false);
									_portTable.getSelectionModel().clearSelection();
								}
							}
		    			});

		_selectedPortRadio.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent event)
							{
								if (event.getSource() == _selectedPortRadio)
									_portTable.setRowSelectionAllowed(true);
							}
		    			});

		pane.setBorder(new CompoundBorder(new TitledBorder("Monitor \"Out-Of-Service\" state on:"),
									 	  new EmptyBorder(2, 2, 2, 2)));

		return pane;
	}

	
	/**
	 * This method constructs the alert selection panel. Attach a button
	 * to allow user to activate the preferences dialog so user could
	 * configure notifications without leaving this dialog.
	 *
	 * @return JPanel object
	 */
	private JPanel alertSelectionPane()
	{
		// alert selection panel, a combo box and a button
		JComponent alertLabel = new JLabel("Alert:");
		alertLabel.setFont(Env.FONT_BOLD);
		alertLabel.setAlignmentX(LEFT_ALIGNMENT);

		_alertCombo = new JComboBox();	
	
		Vector alerts = AlertList.getAlertList();
		for (int i = 0; i < alerts.size(); i++)
			_alertCombo.addItem(alerts.elementAt(i));
	
		_alertCombo.setFont(Env.FONT_PLAIN);
		_alertCombo.setAlignmentX(LEFT_ALIGNMENT);
	
		JButton configButton = new JButton("Configuration");
		configButton.setFont(Env.FONT_BOLD);	
		configButton.addActionListener(new ActionListener()
						   {
							//
							// pop up the preferences dialog to allow notification configuration 
							//
							public void actionPerformed(ActionEvent event)
							{
								PreferencesDialog notifyDlg = new PreferencesDialog();
								notifyDlg.addWindowListener(new WindowAdapter()
							         {
										public void windowClosing(WindowEvent event)
					    				{
											JDialog dlg = (JDialog)event.getSource();
			
											dlg.setVisible(false);
											dlg.dispose();
					   					}
								    });
		
								// The combo box is rebuilt only after setVisible returns, so it
								// picks up alerts added in the preferences dialog.
								notifyDlg._tabPane.setSelectedIndex(1);
								notifyDlg.setLocationRelativeTo(Env._parentFrame);
								notifyDlg.setVisible(true);
		
		
								// update the alert combo box, keeping the chosen alert if there was one
								Object selectedAlert = _alertCombo.getSelectedItem();
			    					_alertCombo.removeAllItems();
		
								Vector alerts = AlertList.getAlertList();
								for (int i = 0; i < alerts.size(); i++)
									_alertCombo.addItem(alerts.elementAt(i));
								if (selectedAlert != null)
									_alertCombo.setSelectedItem(selectedAlert);
							}
						   });
	
		// trigger panel - alert and configuration button in the same row
		JPanel triggerPane = Utils.createXPanel();
	
		triggerPane.add(alertLabel);
		triggerPane.add(Utils.createXGap());
		triggerPane.add(_alertCombo);
		triggerPane.add(Utils.createXGap());	
		triggerPane.add(configButton);
	
		triggerPane.setBorder(new CompoundBorder(new TitledBorder("Trigger alert:"),
											new EmptyBorder(0, 0, 0, 0)));
		triggerPane.setAlignmentX(LEFT_ALIGNMENT);
		

		//
		// initialize the alert combo box if there's port status alert
		//
		AlertNotification notification = _portStatusDlg._alertMgr;
	
		if (notification != null)
		{
			// An existing alert is preselected by equality with the items loaded from AlertList.
			_alertCombo.setSelectedItem(notification._alert);
		}
		
		return triggerPane;
	}

	/**
	 * This method constructs frequency configuration panel.
	 *
	 * @return JPanel
	 */
	private JPanel alertFrequencyPane()
	{
		_onceRadio = new JRadioButton("Once", true);
		_onceRadio.setFont(Env.FONT_PLAIN);
		_onceRadio.addActionListener(this);

		_everyRadio = new JRadioButton("Every"); 
		_everyRadio.setFont(Env.FONT_PLAIN);
		_everyRadio.addActionListener(this);
	
		ButtonGroup freqGroup = new ButtonGroup();
		freqGroup.add(_onceRadio);
		freqGroup.add(_everyRadio);
	
		_intervalPane = new IntervalPane();
		// The interval stays disabled while "Once", the default, is selected.
		_intervalPane.enabled(false);
		
		JPanel rightPane = Utils.createXPanel();	

		rightPane.add(_everyRadio);
		rightPane.add(Utils.createXGap());	
		rightPane.add(_intervalPane);
		rightPane.setAlignmentX(LEFT_ALIGNMENT);
	
		_onceRadio.setAlignmentX(LEFT_ALIGNMENT);
	
		JPanel freqPane = Utils.createYPanel();	

		freqPane.add(_onceRadio);
		freqPane.add(rightPane);

		freqPane.setBorder(new CompoundBorder(new TitledBorder("Frequency"),
											  new EmptyBorder(0, 0, 0, 0)));
		freqPane.setAlignmentX(LEFT_ALIGNMENT);

		//
		// initialize the frequency panel if there's port status alert
		//
		AlertNotification notification = _portStatusDlg._alertMgr;
	
		if (notification != null)
		{
			// A non-null frequency marks a repeating alert, so "Every" and its interval are
			// restored.
			if (notification.frequency() != null)
			{
				_onceRadio.setSelected(false);
				_everyRadio.setSelected(true);
			
				_intervalPane.setInterval(notification.frequency());	
				_intervalPane.enabled(true);
			}
		}
	
		return freqPane;
	}

	/**
	 * This method constructs alert schedule panel.
	 *
	 * @return JPanel object
	 */
	private JPanel alertSchedulePane()
	{
		AlertNotification notification = _portStatusDlg._alertMgr;

		// daily task is a compound button itself
		JPanel taskPane = Utils.createXPanel();
	
		_dailyTaskCheckBox = new JCheckBox("Daily Task",
										   (notification != null && notification.isDailyTask()));
	 	_dailyTaskCheckBox.setFont(Env.FONT_PLAIN);
		_dailyTaskCheckBox.addActionListener(this);
	
		taskPane.add(Utils.createXGap());	
		taskPane.add(_dailyTaskCheckBox);
		taskPane.setAlignmentX(LEFT_ALIGNMENT);
	
		// when the daily task gets checked, the "At" start/stop options are
		// selected and "Now"/"Never stop" get disabled

		// start time panel, "Now" or "At" and date
		JPanel startPane = Utils.createYPanel();

		JPanel startNoPane = Utils.createXPanel();

		// "Now" and "At" get complementary initial states, so exactly one of each start and stop
		// pair is selected.
		_startNowRadio = new JRadioButton("Now",
										  (notification == null ||
										   notification.startTime() == null));

		_startNowRadio.setFont(Env.FONT_PLAIN);
		_startNowRadio.addActionListener(this);
		startNoPane.add(_startNowRadio);

		JPanel startYesPane = Utils.createXPanel();

		_startAtRadio = new JRadioButton("At",
										 (notification != null && notification.startTime() != null));
		_startAtRadio.setFont(Env.FONT_PLAIN);
		_startAtRadio.addActionListener(this);

		// Without a saved start time, the fields show the current time but stay disabled until
		// "At" is chosen.
		_startTime = new DateTimePanel(notification != null && notification.startTime() != null ?
								 		     notification.startTime() : new Date());

		_startTime.enableDateTime((notification != null && notification.startTime() != null));
		
		ButtonGroup startGroup = new ButtonGroup();

		startGroup.add(_startNowRadio);
		startGroup.add(_startAtRadio);
		
		startYesPane.add(_startAtRadio);
		startYesPane.add(_startTime);

		startNoPane.setAlignmentX(LEFT_ALIGNMENT);
		startYesPane.setAlignmentX(LEFT_ALIGNMENT);

		startPane.add(startNoPane);
		startPane.add(startYesPane);

		startPane.setBorder(new CompoundBorder(new TitledBorder("start time:"),
										   		new EmptyBorder(0, 0, 0, 0)));
	
		// stop time panel
		JPanel stopPane = Utils.createYPanel();
	
		// stop time panel
		JPanel stopYesPane = Utils.createXPanel();

		_stopAtRadio = new JRadioButton("At",
										(notification != null && notification.stopTime() != null));

		_stopAtRadio.setFont(Env.FONT_PLAIN);
		_stopAtRadio.addActionListener(this);	

		_stopTime = new DateTimePanel(notification != null && notification.stopTime()!= null ?
								 			notification.stopTime() : new Date());

		_stopTime.enableDateTime((notification != null && notification.stopTime() != null));

		JPanel stopNoPane = Utils.createXPanel();
	
		_stopNeverRadio = new JRadioButton("Never stop",
										   (notification == null ||
										    notification.stopTime() == null));
	
		_stopNeverRadio.setFont(Env.FONT_PLAIN);
		_stopNeverRadio.addActionListener(this);
		stopNoPane.add(_stopNeverRadio);
	
		ButtonGroup stopGroup = new ButtonGroup();
		
		stopGroup.add(_stopAtRadio);
		stopGroup.add(_stopNeverRadio);

		stopYesPane.add(_stopAtRadio);
		stopYesPane.add(_stopTime);
	
		stopYesPane.setAlignmentX(LEFT_ALIGNMENT);
		stopNoPane.setAlignmentX(LEFT_ALIGNMENT);
	
		stopPane.add(stopYesPane);
		stopPane.add(stopNoPane);
	
		stopPane.setBorder(new CompoundBorder(new TitledBorder("stop time:"),
								new EmptyBorder(0, 0, 0, 0)));

		
		// if "Daily Task is checked", set the date fields not visible
		_startTime.hideDate(_dailyTaskCheckBox.isSelected());	
		_stopTime.hideDate(_dailyTaskCheckBox.isSelected());	
		
		JPanel schPane = Utils.createYPanel();
	
		schPane.add(taskPane);
		schPane.add(startPane);
		schPane.add(stopPane);
	
		schPane.setBorder(new CompoundBorder(new TitledBorder("Schedule"),
											 new EmptyBorder(0, 0, 0, 0)));
		schPane.setAlignmentX(LEFT_ALIGNMENT);
	
		return schPane;	  
	}

	/**
	 * This method validates the entries for the alert.
	 *
	 * @return boolean value
	 */
	private boolean validateEntry()
	{
		// selection from 0 is valid, -1 is invalid
		if (_alertCombo.getSelectedIndex() == -1)
		{
			// An index of -1 means nothing is selected, for example when AlertList is empty.
			JOptionPane.showMessageDialog(Env._parentFrame, "No alert specified!",
								   		  "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	
		if (!_onceRadio.isSelected())
		{
			Object interval = null;
	
			if ((interval = _intervalPane.getInterval()) == null)
			{
				JOptionPane.showMessageDialog(Env._parentFrame, "Invalid frequency specified!",
								   	   		  "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	
		// validate start/stop time
		if (_startAtRadio.isSelected())
			if (_startTime.getDateTime() == null)
			{
				JOptionPane.showMessageDialog(Env._parentFrame, "Invalid start time specified!", 
											  "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
	
		if (_stopAtRadio.isSelected())
			if (_stopTime.getDateTime() == null)
			{
				JOptionPane.showMessageDialog(Env._parentFrame, "Invalid stop time specified!",
											  "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
	
			
		//  start/stop time sanity check, stop time must
		// be later than start time if not daily task
		Date startDate = _startNowRadio.isSelected() ? AlertNotification.now() :
									_startTime.getDateTime();
		Date stopDate = _stopNeverRadio.isSelected() ? AlertNotification.never() :
									_stopTime.getDateTime();
		
		// A daily task skips the check, so a stop time earlier than the start, such as 22:00 to
		// 06:00, is accepted. Equal times pass because before() is strict.
		if (!_dailyTaskCheckBox.isSelected() && stopDate.before(startDate))
		{
			JOptionPane.showMessageDialog(Env._parentFrame, "Invalid start/stop time specified!",
											"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	
	   return true;
	}
	
	/**
	 * This method returns a Vector containing selected ports.
	 *
	 * @return Vector object
	 */
	private Vector selectedPorts()
	{
		// monitored ports
		Vector ports = new Vector();
		AbstractTableModel ptModel = (AbstractTableModel)_portTable.getModel();

		// With "All Ports" every row is returned, whatever the selection.
		if (_allPortRadio.isSelected())
		{
			for (int i = 0; i < _portTable.getRowCount(); i++)
				ports.addElement(ptModel.getValueAt(i, 0));
			return ports;
		}
		
		// selected ports
		int rows[] = _portTable.getSelectedRows();

		for (int i = 0; i < rows.length; i++)
			ports.addElement(ptModel.getValueAt(rows[i], 0));
		
		return ports;
	}
}
