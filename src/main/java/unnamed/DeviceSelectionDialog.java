/*
 * Runs a modal four-step wizard that gathers device search criteria (registration status, device
 * model, name pattern) and the attributes to monitor, then creates a monitor panel and runs its
 * query on Finish. The four step panes are cards in a CardLayout named "0" to "3", and Back and
 * Next move _index and show the matching card. The panes lay out buttons and input components
 * owned by the criteria objects of the shared DeviceMonitorObject, and Finish builds the query
 * from that object, not from the panes. Each constructor must set _deviceMonitorObject and
 * _deviceMonitorPanel before init(), because every pane constructor reads them through its parent.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DeviceSelectionDialog extends JDialog implements ActionListener {
	JButton			_nextButton;
	JButton			_backButton;
	JButton			_finishButton;
	JButton			_cancelButton;
	JPanel			_contentPane;
	SearchModelPane		_searchModelPane;
	SearchNamePane		_searchNamePane;
	SearchCmStatusPane	_searchCmStatusPane;
	AttributePane		_attributePane;
	/**
	 * Index of the visible card, kept between 0 and the card count minus one; its string form is
	 * also the card's name.
	 */
	int			_index = 0;
	/**
	 * Null when the dialog creates a new monitor; otherwise the existing panel whose _deviceQuery
	 * seeds every pane's initial selection.
	 */
	DeviceMonitorPanel	_deviceMonitorPanel = null;
	DeviceMonitorObject	_deviceMonitorObject;

	/**
	 * First card: one radio row per status criterion, with an optional input component beside the
	 * button.
	 */
	static class SearchCmStatusPane extends JPanel implements ActionListener {
		Vector	_searchByStatusList;
		private final DeviceSelectionDialog parent;

		SearchCmStatusPane(DeviceSelectionDialog parent) {
			this.parent = parent;
			// Refers to the same Vector held by the DeviceMonitorObject, so buttons and inputs
			// stay owned by its criteria.
			_searchByStatusList = parent._deviceMonitorObject._searchByStatusList;
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JPanel panel;
			Component comp;
			// The group makes the rows mutually exclusive, so exactly one status is chosen once
			// any button is clicked.
			ButtonGroup buttonGroup = new ButtonGroup();
			for(Enumeration e = _searchByStatusList.elements(); e.hasMoreElements();) {
				SearchByStatus searchByStatus = (SearchByStatus)e.nextElement();
				AbstractButton button = searchByStatus.button();
				button.setFont(Env.FONT_PLAIN);
				buttonGroup.add(button);
				button.addActionListener(this);
				panel = new JPanel();
				panel.setLayout(new GridLayout(1, 2));
				panel.add(button);
				if ((comp = searchByStatus.userInput()) != null) {
					comp.setFont(Env.FONT_PLAIN);
					panel.add(comp);
				}
				// Capping each row at its preferred size keeps BoxLayout from stretching rows to
				// fill the pane; the glue added after the loop takes the spare height.
				panel.setMaximumSize(panel.getPreferredSize());
				panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
				add(panel);
			}
			add(Box.createVerticalGlue());
			setBorder(new CompoundBorder(new TitledBorder("Select device with status:"), new EmptyBorder(2, 2, 2, 2)));
			// Preselects the first criterion whose subsystem matches the existing query; a
			// criterion with an input must also match the query's status, and its input is
			// refilled with the query's node before the click. doClick fires actionPerformed,
			// which enables that input. If nothing matches, no button is selected.
			if (parent._deviceMonitorPanel != null) {
				for(Enumeration e = _searchByStatusList.elements(); e.hasMoreElements();) {
					SearchByStatus searchByStatus = (SearchByStatus)e.nextElement();
					if (parent._deviceMonitorPanel._deviceQuery._subSystem.equals(searchByStatus.searchSubSystem())) {
						if (searchByStatus.userInput() == null) {
							searchByStatus.button().doClick();
							break;
						} else {
							if (parent._deviceMonitorPanel._deviceQuery._status.equals(searchByStatus.registrationStatus())) {
								searchByStatus.setUserInput(parent._deviceMonitorPanel._deviceQuery._node);
								searchByStatus.button().doClick();
								break;
							}
						}
					}
				}
			} else {
				((SearchByStatus)_searchByStatusList.firstElement()).button().doClick();
			}
		}

		/**
		 * Enables each row's input only while its own button is selected; rows without an input
		 * are skipped.
		 */
		public void actionPerformed(ActionEvent event) {
			for(Enumeration e = _searchByStatusList.elements(); e.hasMoreElements();) {
				SearchByStatus searchByStatus = (SearchByStatus)e.nextElement();
				Component comp = searchByStatus.userInput();
				if (comp != null)
					Utils.setComponentEnabled(comp, searchByStatus.button().isSelected());
			}
		}

	}

	/**
	 * Third card: choice of a name search type, with an optional pattern field per row.
	 */
	static class SearchNamePane extends JPanel implements ActionListener {
		Vector	_searchByNameList;
		private final DeviceSelectionDialog parent;

		SearchNamePane(final DeviceSelectionDialog parent) {
			super();
			this.parent = parent;
			_searchByNameList = parent._deviceMonitorObject.searchByNameList();
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			JPanel panel;
			Component comp;
			ButtonGroup buttonGroup = new ButtonGroup();
			for(Enumeration e = _searchByNameList.elements(); e.hasMoreElements();) {
				SearchByName searchCriteria = (SearchByName)e.nextElement();
				AbstractButton button = searchCriteria.button();
				button.setFont(Env.FONT_PLAIN);
				buttonGroup.add(button);
				button.addActionListener(this);
				panel = new JPanel();
				panel.setLayout(new GridLayout(1, 2));
				panel.add(button);
				if ((comp = searchCriteria.userInput()) != null) {
					comp.setFont(Env.FONT_PLAIN);
					panel.add(comp);
				}
				// Unlike the status rows, these rows may grow to the full pane width.
				panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
				panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
				add(panel);
			}
			add(Box.createVerticalGlue());
			setBorder(new CompoundBorder(new TitledBorder("Search with name:"), new EmptyBorder(2, 2, 2, 2)));
			// A new monitor selects the first option; an existing one has its search type and
			// pattern restored by the DeviceMonitorObject instead of by a click.
			if (parent._deviceMonitorPanel == null) {
				((SearchByName)_searchByNameList.firstElement()).button().doClick();
			} else {
				Utils.setComponentEnabled(this, true);
				parent._deviceMonitorObject.restoreSearchByNameCriteria(
					parent._deviceMonitorPanel._deviceQuery._searchType,
					parent._deviceMonitorPanel._deviceQuery._searchPattern);
			}
		}

		/**
		 * Besides enabling only the selected row's input, clears the text of every unselected row,
		 * so a pattern typed under another option is dropped.
		 */
		public void actionPerformed(ActionEvent event) {
			for(Enumeration e = _searchByNameList.elements(); e.hasMoreElements();) {
				SearchByName searchCriteria = (SearchByName)e.nextElement();
				Component comp = searchCriteria.userInput();
				if (comp != null) {
					Utils.setComponentEnabled(comp, searchCriteria.button().isSelected());
					if (!searchCriteria.isSelected()) {
						searchCriteria.setUserInput("");
					}
				}
			}
		}

		/**
		 * Called each time this card is shown. When the search is not database-only, enables the
		 * pane and then repeats the per-row pass so each input follows its button; otherwise the
		 * whole pane is disabled.
		 */
		public void setDbOnlyEnabled() {
			if (!parent._deviceMonitorObject.isDbOnly()) {
				Utils.setComponentEnabled(this, true);
				for(Enumeration e = _searchByNameList.elements(); e.hasMoreElements();) {
					SearchByName searchCriteria = (SearchByName)e.nextElement();
					Component comp = searchCriteria.userInput();
					if (comp != null) {
						Utils.setComponentEnabled(comp, searchCriteria.button().isSelected());
						if (!searchCriteria.isSelected()) {
							searchCriteria.setUserInput("");
						}
					}
				}
			} else {
				Utils.setComponentEnabled(this, false);
			}
		}

		/**
		 * Returns the search type of the first selected criterion, or null when none is selected.
		 */
		public String getSearchType() {
			String searchType = null;
			for(Enumeration e = _searchByNameList.elements(); e.hasMoreElements();) {
				SearchByName searchCriteria = (SearchByName)e.nextElement();
				if (searchCriteria.isSelected()) {
					searchType = searchCriteria.searchType();
					break;
				}
			}
			return searchType;
		}

	}

	/**
	 * Second card: radio rows for the model criteria, including the two added by the constructors.
	 */
	static class SearchModelPane extends JPanel implements ActionListener {
		Vector	_deviceModelList;
		private final DeviceSelectionDialog parent;

		SearchModelPane(DeviceSelectionDialog parent) {
			super();
			this.parent = parent;
			_deviceModelList = parent._deviceMonitorObject._deviceModelList;
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			// Three gaps push the rows down from the title border.
			add(Utils.createYGap());
			add(Utils.createYGap());
			add(Utils.createYGap());
			JPanel panel;
			Component comp;
			ButtonGroup buttonGroup = new ButtonGroup();
			for(Enumeration e = _deviceModelList.elements(); e.hasMoreElements();) {
				SearchByName searchCriteria = (SearchByName)e.nextElement();
				AbstractButton button = searchCriteria.button();
				button.setFont(Env.FONT_PLAIN);
				buttonGroup.add(button);
				button.addActionListener(this);
				panel = new JPanel();
				panel.setLayout(new GridLayout(1, 2));
				panel.add(button);
				if ((comp = searchCriteria.userInput()) != null) {
					comp.setFont(Env.FONT_PLAIN);
					panel.add(comp);
				}
				panel.setMaximumSize(panel.getPreferredSize());
				panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
				add(panel);
			}
			setBorder(new CompoundBorder(new TitledBorder("Search by device model"), new EmptyBorder(2, 2, 2, 2)));
			add(Box.createVerticalGlue());
			// Same seeding rule as the name pane, using the existing query's _model.
			if (parent._deviceMonitorPanel == null) {
				((SearchByName)_deviceModelList.firstElement()).button().doClick();
			} else {
				Utils.setComponentEnabled(this, true);
				parent._deviceMonitorObject.restoreSearchByModel(
					parent._deviceMonitorPanel._deviceQuery._model);
			}
		}

		public void actionPerformed(ActionEvent event) {
			for(Enumeration e = _deviceModelList.elements(); e.hasMoreElements();) {
				SearchByName searchCriteria = (SearchByName)e.nextElement();
				Component comp = searchCriteria.userInput();
				if (comp != null) {
					Utils.setComponentEnabled(comp, searchCriteria.button().isSelected());
					if (!searchCriteria.isSelected()) {
						searchCriteria.setUserInput("");
					}
				}
			}
		}

		/**
		 * Same enabling rule as the name pane's setDbOnlyEnabled, applied to the model rows.
		 */
		public void setDbOnlyEnabled() {
			if (!parent._deviceMonitorObject.isDbOnly()) {
				Utils.setComponentEnabled(this, true);
				for(Enumeration e = _deviceModelList.elements(); e.hasMoreElements();) {
					SearchByName searchCriteria = (SearchByName)e.nextElement();
					Component comp = searchCriteria.userInput();
					if (comp != null) {
						Utils.setComponentEnabled(comp, searchCriteria.button().isSelected());
						if (!searchCriteria.isSelected()) {
							searchCriteria.setUserInput("");
						}
					}
				}
			} else {
				Utils.setComponentEnabled(this, false);
			}
		}

	}

	/**
	 * Last card: one check box per attribute name, laid out in two columns with as many rows as
	 * needed.
	 */
	static class AttributePane extends JPanel {
		private final DeviceSelectionDialog parent;

		AttributePane(DeviceSelectionDialog parent) {
			super();
			this.parent = parent;
			setLayout(new GridLayout(0, 2, 0, 0));
			for (int i = 0; i < parent._deviceMonitorObject.attributes().size(); i++) {
				String key = (String)parent._deviceMonitorObject.attributes().elementAt(i);
				JCheckBox checkBox = new JCheckBox(key);
				// For an existing monitor, a box is checked only if its name is in that panel's
				// _selectedAttrs; for a new one every box starts checked.
				if (parent._deviceMonitorPanel != null)
					checkBox.setSelected(parent._deviceMonitorPanel._selectedAttrs.contains(key));
				else
					checkBox.setSelected(true);
				checkBox.setFont(Env.FONT_PLAIN);
				checkBox.setAlignmentX(0.0f);
				add(checkBox);
			}
			setBorder(new CompoundBorder(new TitledBorder("Monitor following attributes:"),
					new EmptyBorder(2, 2, 2, 2)));
			setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
			// A new monitor gets this call later, when Next reaches this card.
			if (parent._deviceMonitorPanel != null) {
				setDbOnlyEnabled();
			}
		}

		/**
		 * In database-only mode the check boxes are ignored and the list is always DEV_NAME then
		 * DEV_MODEL. Otherwise it holds the checked labels in display order, plus DEV_DESC when
		 * the name search type is DEV_DESC, so descriptions are fetched for a description search.
		 */
		public Vector attributes() {
			Vector v = new Vector();
			if (!parent._deviceMonitorObject.isDbOnly()) {
				// The cast holds because the constructor adds nothing but check boxes.
				for(int i=0; i<getComponentCount(); i++) {
					JCheckBox checkBox = (JCheckBox)getComponent(i);
					if (checkBox.isSelected())
						v.addElement(checkBox.getText());
				}
				if (parent._searchNamePane.getSearchType().equals(DeviceMonitorObject.DEV_DESC))
					v.addElement(DeviceMonitorObject.DEV_DESC);
			} else {
				v.addElement(DeviceMonitorObject.DEV_NAME);
				v.addElement(DeviceMonitorObject.DEV_MODEL);
			}
			return v;
		}

		public void setDbOnlyEnabled() {
			Utils.setComponentEnabled(this, !parent._deviceMonitorObject.isDbOnly());
		}

		/**
		 * True if at least one box is checked, whatever the database-only state.
		 */
		public boolean validateAttributeChecks() {
			for(int i=0; i<getComponentCount(); i++) {
				JCheckBox checkBox = (JCheckBox)getComponent(i);
				if (checkBox.isSelected())
					return true;
			}
			return false;
		}

	}

	/**
	 * Opens the wizard for a new monitor on the first card.
	 */
	DeviceSelectionDialog(DeviceMonitorObject deviceMonitorObject) {
		super(Env._frame);
		_deviceMonitorPanel = null;
		_deviceMonitorObject = deviceMonitorObject;
		// The model criteria are added once per DeviceMonitorObject: an any-model option, then one
		// built from the model list stored for the object's query type. This must precede init(),
		// which builds SearchModelPane from _deviceModelList.
		if (!_deviceMonitorObject.isDeviceModelAdded()) {
			_deviceMonitorObject.addModelCriteria(new SearchAnyModel());
			String deviceType = _deviceMonitorObject.devQueryType();
			_deviceMonitorObject.addModelCriteria(new SearchByDeviceModel(
				(Vector)DeviceDomTree._risDeviceModelTable.get(deviceType)));
		}
		init();
	}

	DeviceSelectionDialog(DeviceMonitorPanel deviceMonitorPanel) {
		super(Env._frame);
		_deviceMonitorPanel = deviceMonitorPanel;
		_deviceMonitorObject = _deviceMonitorPanel._deviceMonitorObject;
		if (!_deviceMonitorObject.isDeviceModelAdded()) {
			_deviceMonitorObject.addModelCriteria(new SearchAnyModel());
			String deviceType = _deviceMonitorObject.devQueryType();
			_deviceMonitorObject.addModelCriteria(new SearchByDeviceModel(
				(Vector)DeviceDomTree._risDeviceModelTable.get(deviceType)));
		}
		init();
		// An existing monitor opens on the attributes card, so Back is enabled and Next disabled
		// there.
		_index = _contentPane.getComponentCount()-1;
		((CardLayout)_contentPane.getLayout()).show(_contentPane, String.valueOf(_index));
		_backButton.setEnabled(true);
		_nextButton.setEnabled(false);
	}

	private void init() {
		setModal(true);
		setResizable(false);
		setTitle("Select " + _deviceMonitorObject._name + " to monitor");
		_contentPane = new JPanel();
		_contentPane.setLayout(new CardLayout());
		_searchModelPane = new SearchModelPane(this);
		_searchNamePane = new SearchNamePane(this);
		_searchCmStatusPane = new SearchCmStatusPane(this);
		_attributePane = new AttributePane(this);
		// The card names are the index strings, so show(String.valueOf(_index)) finds the card for
		// each step.
		_contentPane.add(String.valueOf(0), _searchCmStatusPane);
		_contentPane.add(String.valueOf(1), _searchModelPane);
		_contentPane.add(String.valueOf(2), _searchNamePane);
		_contentPane.add(String.valueOf(3), _attributePane);
		_contentPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		JComponent buttonPane = buttonPane();
		buttonPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		JPanel panel = Utils.createYPanel();
		panel.add(_contentPane);
		panel.add(Utils.createYGap());
		panel.add(buttonPane);
		panel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));
		// addNotify creates the native peer first, so getInsets returns the real decoration sizes;
		// the dialog is then sized to the panel's preferred size plus those insets.
		addNotify();
		Insets insets = getInsets();
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
		setSize(panel.getPreferredSize().width+insets.right+insets.left,
			panel.getPreferredSize().height+insets.top+insets.bottom);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == _finishButton) {
			//  check if any attribute is checked or not
			if (!_attributePane.validateAttributeChecks()) {
				JOptionPane.showMessageDialog(Env._parentFrame,
					"At least one attribute must be selected.",
					"Device Search", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A valid pattern adds the monitor panel with the chosen attributes, runs the query,
			// and closes the dialog. An invalid pattern returns to the first card and resets Back
			// and Next to match.
			if (_deviceMonitorObject.validatePattern()) {
				if (_deviceMonitorObject.isDbOnly())
					JOptionPane.showMessageDialog(Env._parentFrame,
						"Search devices only in database can be time consuming.\n" +
						"Regular polling is disabled.",
						"Device Search", JOptionPane.INFORMATION_MESSAGE);
				DeviceMonitorObject._actionListener.addDeviceMonitorPanel(_deviceMonitorObject,
					_attributePane.attributes()).doQuery(_deviceMonitorObject.deviceQuery());
				// Sending WINDOW_CLOSING runs the same closing path as the window's own close
				// control.
				dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			} else {
				_index = 0;
				((CardLayout)_contentPane.getLayout()).show(_contentPane, String.valueOf(_index));
				_backButton.setEnabled(_index != 0);
				_nextButton.setEnabled(_index != _contentPane.getComponentCount()-1);
			}
		} else if (event.getSource() == _cancelButton) {
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		} else {
			// Back and Next keep _index in range, because the buttons are disabled at the ends.
			// For example, Next at index 2 moves to 3 and then disables Next, since 3 equals 4
			// minus 1.
			if (event.getSource() == _backButton)
				_index--;
			else if (event.getSource() == _nextButton)
				_index++;
			((CardLayout)_contentPane.getLayout()).show(_contentPane, String.valueOf(_index));
			_backButton.setEnabled(_index != 0);
			_nextButton.setEnabled(_index != _contentPane.getComponentCount()-1);
			// The card being entered re-reads isDbOnly(), so its enabled state follows the current
			// mode. The status card at index 0 is never refreshed here.
			if (_index == 1) {
				_searchModelPane.setDbOnlyEnabled();
			}
			if (_index == 2) {
				_searchNamePane.setDbOnlyEnabled();
			}
			if (_index == 3) {
				_attributePane.setDbOnlyEnabled();
			}
		}
	}

	/**
	 * Back starts disabled because a new wizard opens on card 0; glue at both ends centres the
	 * buttons.
	 */
	private JPanel buttonPane() {
		JPanel buttonPane = Utils.createXPanel();
		_backButton = new JButton("< Back");
		_backButton.setFont(Env.FONT_BOLD);
		_backButton.addActionListener(this);
		_nextButton = new JButton("Next >");
		_nextButton.setFont(Env.FONT_BOLD);
		_nextButton.addActionListener(this);
		_finishButton = new JButton("Finish");
		_finishButton.setFont(Env.FONT_BOLD);
		_finishButton.addActionListener(this);
		_cancelButton = new JButton("Cancel");
		_cancelButton.setFont(Env.FONT_BOLD);
		_cancelButton.addActionListener(this);
		_backButton.setEnabled(false);
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(_backButton);
		buttonPane.add(_nextButton);
		buttonPane.add(Utils.createXGap());
		buttonPane.add(Utils.createXGap());
		buttonPane.add(_finishButton);
		buttonPane.add(Utils.createXGap());
		buttonPane.add(_cancelButton);
		buttonPane.add(Box.createHorizontalGlue());
		return buttonPane;
	}

}
