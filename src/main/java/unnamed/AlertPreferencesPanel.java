/*
 * Builds the alert preferences panel: a list of the alerts from AlertList beside Add, Edit and
 * Delete buttons, with a read-only area showing the selected alert's description. The panel
 * listens to its own buttons and list. A button click opens an AlertConfigDialog or removes the
 * selected alert through AlertList, then reinstalls _alerts as the list data so the list redraws
 * from the vector's current contents. Selecting an alert copies its _desc into the description
 * area.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/***
 * AlertPreferencesPanel is a panel component for manipulating alerts.
 */
public class AlertPreferencesPanel extends JPanel
 implements ActionListener, ListSelectionListener {
    /**
     * Backed by _alerts, so each row shows the element's toString text through the default
     * renderer.
     */
    JList 			_alertList;
    /**
     * Holds the Vector returned by AlertList.getAlertList; it is passed back to _alertList after
     * every button action.
     */
    Vector 			_alerts;
   	JTextArea		_alertDesc;
	  JButton			_addButton;
	  JButton			_deleteButton;
	  JButton			_editButton;
    
	/***
	 * Class constructor.
	 */
	public AlertPreferencesPanel() {
		_alerts = AlertList.getAlertList();
    /*
     * Construct list panel
     */
    JLabel listLabel 		= new JLabel("Alert List:");
    listLabel.setFont(Env.FONT_BOLD);
    _alertList       	= new JList(_alerts);
    _alertList.setFont(Env.FONT_PLAIN);
    _alertList.setFixedCellWidth(200);
    _alertList.setVisibleRowCount(8);
    _alertList.addListSelectionListener(this);
	
    JLabel descLabel = new JLabel("Description:");
    descLabel.setFont(Env.FONT_BOLD);
		// Read-only and word-wrapped; its text is set only by valueChanged and cleared by Delete.
		_alertDesc = new JTextArea(3, 4);
    _alertDesc.setFont(Env.FONT_PLAIN);
    _alertDesc.setLineWrap(true);
    _alertDesc.setWrapStyleWord(true);
		_alertDesc.setEditable(false);
		
		JScrollPane listScroll = new JScrollPane(_alertList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JScrollPane descScroll = new JScrollPane(_alertDesc, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Minimum, maximum and preferred sizes are set equal so BoxLayout neither stretches nor
		// shrinks the scroll panes.
		Dimension listSize = new Dimension(180, 160);
		Dimension descSize = new Dimension(180, 120);
		listScroll.setMinimumSize(listSize);
		listScroll.setMaximumSize(listSize);
		listScroll.setPreferredSize(listSize);
		descScroll.setMinimumSize(descSize);
		descScroll.setMaximumSize(descSize);
		descScroll.setPreferredSize(descSize);

		// A Y-axis BoxLayout places children by their X alignment, so giving all four the same
		// left alignment keeps them flush with each other.
		listLabel.setAlignmentX(LEFT_ALIGNMENT);
		descLabel.setAlignmentX(LEFT_ALIGNMENT);
		listScroll.setAlignmentX(LEFT_ALIGNMENT);
		descScroll.setAlignmentX(LEFT_ALIGNMENT);
		
		JPanel leftPanel = Utils.createYPanel();
    leftPanel.add(listLabel);
    leftPanel.add(listScroll);
    leftPanel.add(Utils.createYGap());
    leftPanel.add(descLabel);
    leftPanel.add(descScroll);
		leftPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));

		/*
		 * Construct buttons panel
		 */
		JPanel rightPanel = Utils.createYPanel();
		_addButton = new JButton("Add");
		_addButton.setFont(Env.FONT_BOLD);
		// Unbounded width with the preferred height lets the Y-axis BoxLayout widen each button to
		// the column width without growing it vertically, so the three buttons match.
		_addButton.setMaximumSize(new Dimension(Short.MAX_VALUE, _addButton.getPreferredSize().height));
		_addButton.addActionListener(this);
		_deleteButton = new JButton("Delete");
		_deleteButton.setFont(Env.FONT_BOLD);
		_deleteButton.setMaximumSize(new Dimension(Short.MAX_VALUE, _deleteButton.getPreferredSize().height));
		_deleteButton.addActionListener(this);
		_editButton = new JButton("Edit");
		_editButton.setFont(Env.FONT_BOLD);
		_editButton.setMaximumSize(new Dimension(Short.MAX_VALUE, _editButton.getPreferredSize().height));
		_editButton.addActionListener(this);
		
		rightPanel.add(_addButton);
		rightPanel.add(Utils.createYGap());
		rightPanel.add(_editButton);
		rightPanel.add(Utils.createYGap());
		rightPanel.add(_deleteButton);
		
		/*
		 * Construct main panel
		 */
    JPanel panel = Utils.createXPanel();
		// Top alignment on both columns makes the shorter button column start at the top of the
		// X-axis panel instead of being centered.
		leftPanel.setAlignmentY(TOP_ALIGNMENT);
		rightPanel.setAlignmentY(TOP_ALIGNMENT);
    leftPanel.setMinimumSize(PreferencesDialog.CONTENT_SIZE);
    leftPanel.setMaximumSize(PreferencesDialog.CONTENT_SIZE);
    leftPanel.setPreferredSize(PreferencesDialog.CONTENT_SIZE);
    panel.add(leftPanel);
    panel.add(Utils.createXGap());
    panel.add(rightPanel);
    panel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));

		/*
		 * Set default layout and add components
		 */
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Glue above and below centers the bordered panel vertically within this panel.
		add(Box.createVerticalGlue());
		add(panel);
		add(Box.createVerticalGlue());

		setBorder(new EmptyBorder(2, 2, 2, 2));
	}

  /*
   * Process click action of buttons
   */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _addButton) {
			// Add passes null, while Edit passes the selected alert.
			popupConfig(null);
			// Reinstalls _alerts so the list redraws from the vector's current contents.
			_alertList.setListData(_alerts);
		} else if (e.getSource() == _deleteButton) {
    	Alert a = (Alert)_alertList.getSelectedValue();
    	if (a == null) {
    		JOptionPane.showMessageDialog(Env._parentFrame, "No selected alert!", "Error", JOptionPane.ERROR_MESSAGE);
    	} else {
        // An empty selection shows an error dialog instead, so removeAlert is never called with
        // null.
        AlertList.removeAlert(a);
        _alertList.setListData(_alerts);
        // Cleared here because valueChanged returns early on an empty selection and would leave
        // the removed alert's text showing.
        _alertDesc.setText("");
    	}
		} else if (e.getSource() == _editButton) {
    	Alert a = (Alert)_alertList.getSelectedValue();
    	if (a == null) {
    		JOptionPane.showMessageDialog(Env._parentFrame, "No selected alert!", "Error", JOptionPane.ERROR_MESSAGE);
    	} else {
    		popupConfig(a);
        _alertList.setListData(_alerts);
    	}
		}
	}

  /*
   * Process selection behavior of list
   */
  public void valueChanged(ListSelectionEvent e){
    // Skips the intermediate events fired while the selection is still being dragged, so only the
    // final event updates the text.
    if (_alertList.getValueIsAdjusting()) {
    	return;
    }
  	
		Alert a = (Alert)_alertList.getSelectedValue();
		// Null when the selection is empty; the description is then left unchanged.
		if (a == null) {
			return;
		}
		_alertDesc.setText(a._desc);
  }

  /*
   * Popup configuration panel 
   */
  private void popupConfig(Alert a) {
		AlertConfigDialog dlg = new AlertConfigDialog(a);
		// Closing the window hides and disposes the dialog, releasing its native resources.
		dlg.addWindowListener(new WindowAdapter() {
		  public void windowClosing(WindowEvent e) {
		    JDialog d = (JDialog) e.getSource();
		    d.setVisible(false);
		    d.dispose();
		  }
		});
		// Centered over Env._parentFrame, the same parent used for the error dialogs.
		dlg.setLocationRelativeTo(Env._parentFrame);
		dlg.setVisible(true);
	}
}
