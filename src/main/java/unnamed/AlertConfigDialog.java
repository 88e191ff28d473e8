/*
 * Lets the user create a new alert or edit an existing one, choosing between an email alert and a
 * message popup, and then writes the result into the shared list returned by
 * AlertList.getAlertList. configPane builds every input field, so the constructor must call it
 * before it either clicks the Email radio (new alert) or copies the given alert's values into the
 * fields. On OK, validateContent checks the inputs and the list is checked for a duplicate name.
 * The edited alert is then removed, and a new EmailAlert or PopupAlert built from the fields is
 * appended. Both buttons close the dialog by sending a WINDOW_CLOSING event.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The AlertConfigDialog class implements dialog for configure alert.
 *
 */
 public class AlertConfigDialog extends JDialog {
     /**
      * Alert being edited, or null when creating a new one; the OK handler uses it to allow an
      * unchanged name and to remove the old entry.
      */
     Alert     _alert;
     JTextField _alertName;
     JTextArea  _alertDesc;
     JRadioButton         _emailRadio;
     JRadioButton         _popupRadio;
     JLabel               _toLabel;
     JLabel               _ccLabel;
     JLabel               _subjLabel;
     JLabel               _msgLabel;	
	 JButton    _serverCfgButton;
     JTextField _toText;
     JTextField _ccText;
     JTextField _subjText;
     JTextArea  _msgText;
     JButton              _okButton;
     JButton              _cancelButton;
     JPanel               _contentPane;

    /**
     * Creates an alert configuration dialog
     *      @param alert The alert to be manipluated. If alert is null, it will create a new alert.
     */
     AlertConfigDialog( Alert  alert ) {
	super( Env._frame );

	setTitle( "Alert Configuration" );
	setModal( true );
	setResizable( false );

	// Stored before the panels are built, because the OK listener created in buttonPane reads it
	// when clicked.
	_alert = alert;

        // build components.
        JPanel contentPanel = configPane();

        // Layout components vertically.
        JPanel buttonPanel  = buttonPane();

        JPanel mainPanel = Utils.createYPanel();
        mainPanel.add( contentPanel );
        mainPanel.add( Utils.createYGap() );
        mainPanel.add( buttonPanel );
        mainPanel.setBorder( new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)) );

        // Set out dimension and content pane.
        addNotify();
        java.awt.Insets insets = getInsets();
        getContentPane().add( mainPanel, "Center" );
        pack();
        setSize( mainPanel.getSize().width + insets.right + insets.left,
		               mainPanel.getSize().height + insets.top + insets.bottom);

	// Initialize text field.
	if ( alert == null )
	    _emailRadio.doClick();
	else
	    setAlertFields( alert );
    }

    /**
     *  Creates button panel and handle button click.
     *     @return button panel.
     */
     private JPanel
     buttonPane() 
     {
	// Cretae button pane.
	JPanel buttonPanel = Utils.createXPanel();
		    
	// Create OK button.
        JButton okButton = new JButton( "OK" );
	okButton.setFont(Env.FONT_BOLD );
	okButton.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		// Validate name.
		if ( validateContent() ) {
		    
		    // Check if alert is defined.
		    Vector   alertList = AlertList.getAlertList();
		    Enumeration alerts = alertList.elements();

		    while ( alerts.hasMoreElements() ) {
			Alert   alert = (Alert) alerts.nextElement();

			// Names are compared exactly and case-sensitively. Example: editing "Disk" and keeping
			// the name matches only itself and passes, while renaming it to "CPU" when "CPU"
			// exists, or creating a new alert named "CPU", stops with an error.
			if ( alert._name.equals(_alertName.getText()) ) {
			    // Always fail if creating a new alert
			    if ( _alert == null || !alert._name.equals(_alert._name) ) {
				JOptionPane.showMessageDialog( Env._parentFrame, 
							       alert._name +" already exists!",
							       "Error",
							       JOptionPane.ERROR_MESSAGE);
				return;
			    }
			}
		    }

		    // Remove the alert being edited.
		    if (_alert != null )
			alertList.removeElement( _alert );

		    // Insert alert.
		    if ( _emailRadio.isSelected() ) {
			// Only the email branch keeps To, Cc and Subj; a popup alert stores just name,
			// description and message, and any email fields are dropped.
			alertList.addElement(new EmailAlert(_alertName.getText(), _alertDesc.getText(),
							    _toText.getText(),_ccText.getText(),
							    _subjText.getText(),_msgText.getText()));
		    } else {
			alertList.addElement(new PopupAlert(_alertName.getText(), _alertDesc.getText(),
							    _msgText.getText()));
		    }

		    // Closing happens only after a successful save; a duplicate-name return above leaves
		    // the dialog open for correction.
		    dispatchEvent( new WindowEvent(AlertConfigDialog.this, WindowEvent.WINDOW_CLOSING) );
		}
	    }
	});

	// Create cancel button.
        JButton cancelButton = new JButton( "Cancel" );
	cancelButton.setFont(Env.FONT_BOLD );
	cancelButton.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		dispatchEvent( new WindowEvent(AlertConfigDialog.this, WindowEvent.WINDOW_CLOSING) );
	    }
	});

	buttonPanel.add( Box.createHorizontalGlue() );
	buttonPanel.add( okButton );	    
	buttonPanel.add( Utils.createXGap() );
	buttonPanel.add( cancelButton );
	buttonPanel.add( Box.createHorizontalGlue() );
	buttonPanel.setAlignmentX( 0.0f );

	return buttonPanel;
    }
    
    /**
     *  Creates the main configuration panel. 
     */
    private JPanel
    configPane() 
    {
	JPanel configPanel = Utils.createYPanel();
	
	// Add alert name panel.
	configPanel.add( alertNamePanel() );
		    
	// Add alert type panel.
	configPanel.add( alertTypePanel() );		    

	// Add message panel.
	configPanel.add( alertMessagePanel() );
	configPanel.setAlignmentX( 0.0f );

	// Default subject for new alerts. It must come after alertMessagePanel has created _subjText,
	// and setAlertFields overwrites it when an alert is being edited.
	_subjText.setText("Alert from AST");
	return configPanel;
    }

    // Creates alert name panel.
    private JPanel
    alertNamePanel() 
    {
	JComponent    textLabel = new JLabel( "Alert Name:" );
	textLabel.setFont(Env.FONT_BOLD );
	textLabel.setAlignmentX( 0.0f );

	_alertName = new JTextField();
	_alertName.setFont(Env.FONT_PLAIN );
	_alertName.setAlignmentX( 0.0f );
	_alertName.setMaximumSize( new Dimension(Integer.MAX_VALUE, _alertName.getPreferredSize().height) );

	// Create alert description.
	JComponent    descLabel = new JLabel( "Alert Description:" );
	descLabel.setFont(Env.FONT_BOLD );
	descLabel.setAlignmentX( 0.0f );

	_alertDesc = new JTextArea(2, 2);
	_alertDesc.setFont(Env.FONT_PLAIN );
	_alertDesc.setLineWrap(true);
	_alertDesc.setWrapStyleWord(true);

	JComponent scrollDesc = new JScrollPane( _alertDesc, 
						     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	Dimension  scrollSize = new Dimension(250, 35);
	scrollDesc.setPreferredSize( scrollSize );
	scrollDesc.setMinimumSize( scrollSize );
	scrollDesc.setMaximumSize( scrollSize );
	scrollDesc.setAlignmentX( 0.0f );

	// add to content pane.
        JPanel mainPanel = Utils.createYPanel();
	mainPanel.add( textLabel );
	mainPanel.add( _alertName );
	mainPanel.add( Utils.createYGap() );
	mainPanel.add( descLabel );
	mainPanel.add( scrollDesc );
	mainPanel.setAlignmentX( 0.0f );

	return mainPanel;
    }

    // Creates alert type panel.
    private JPanel
    alertTypePanel() 
    {
	// One listener serves both radios: email-only labels, fields and the mail server button are
	// enabled only while Email is selected. The Msg label and text are never disabled, because
	// both alert types use the message.
	ActionListener radioListener = new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		_toLabel.setEnabled(_emailRadio.isSelected());
		_ccLabel.setEnabled(_emailRadio.isSelected());
		_subjLabel.setEnabled(_emailRadio.isSelected());
		_toText.setEnabled(_emailRadio.isSelected());
		_ccText.setEnabled(_emailRadio.isSelected());
		_subjText.setEnabled(_emailRadio.isSelected());
		_serverCfgButton.setEnabled( _emailRadio.isSelected() );
	    }
	};
		
	// Add radio buttons.
	ButtonGroup buttonGroup = new ButtonGroup();
	_emailRadio = new JRadioButton("Email Alert");
	_emailRadio.setFont(Env.FONT_PLAIN);
	_emailRadio.addActionListener( radioListener );

	_popupRadio = new JRadioButton("Message Popup");
	_popupRadio.setFont(Env.FONT_PLAIN);
	_popupRadio.addActionListener( radioListener );

	// The group makes the two radios mutually exclusive, so isSelected on _emailRadio alone tells
	// which type is chosen.
	buttonGroup.add(_emailRadio);
	buttonGroup.add(_popupRadio);

	JPanel emailPanel = Utils.createXPanel();
	
	// server configuration button
	_serverCfgButton = new JButton("Config MailServer");
	_serverCfgButton.setFont(Env.FONT_BOLD);
	_serverCfgButton.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		// Mail server settings are kept apart from the alert; validateContent checks
		// MailServerConfig.isConfigured before an email alert can be saved.
		MailServerConfig.popCfg();
	    }
	});	

	emailPanel.add(_emailRadio);
	emailPanel.add( Utils.createXGap() );
	emailPanel.add(_serverCfgButton);
	emailPanel.setAlignmentX( 0.0f );
	_popupRadio.setAlignmentX( 0.0f );

	// add to content pane.
	JPanel alertPanel = Utils.createYPanel();
	alertPanel.add(emailPanel);
	alertPanel.add(_popupRadio);
	alertPanel.setBorder( new CompoundBorder(new TitledBorder("Alert Type"), 
						   new EmptyBorder(0, 0, 0, 0)) );
	alertPanel.setAlignmentX( 0.0f );
		  
	return alertPanel;
    }

    // Creates alert message panel.
    private JPanel
    alertMessagePanel() 
    {
	_toLabel   = createFixedSizeLabel("To: ");
	_ccLabel   = createFixedSizeLabel("Cc: ");
	_subjLabel = createFixedSizeLabel("Subj: ");
	_msgLabel  = createFixedSizeLabel("Msg: ");

	_toText   = createFixedSizeTextField();
	_ccText   = createFixedSizeTextField();
	_subjText = createFixedSizeTextField();
	// The message area is shared by both alert types, unlike the three fields above it.
	_msgText  = createFixedSizeTextArea();

	// To row.	
	Container toRow = Utils.createXPanel();
	toRow.add(_toLabel);
	toRow.add(_toText);

	// cc row.
	Container ccRow = Utils.createXPanel();
	ccRow.add(_ccLabel);
	ccRow.add(_ccText);
		    
	// Subj row.
	Container subjRow = Utils.createXPanel();
	subjRow.add(_subjLabel);
	subjRow.add(_subjText);
		    
	// Msg row.
	Container msgRow = Utils.createXPanel();
		    
	JComponent scrollMsg = new JScrollPane( _msgText, 
						     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	// Fixing preferred, minimum and maximum to the same size stops the box layout from stretching
	// or shrinking the message area.
	Dimension  scrollSize = new Dimension(200, 50);
	scrollMsg.setPreferredSize( scrollSize );
	scrollMsg.setMinimumSize( scrollSize );
	scrollMsg.setMaximumSize( scrollSize );
	scrollMsg.setAlignmentY( 0.0f );

	msgRow.add(_msgLabel);
	msgRow.add(scrollMsg);

	// Email panel.
	JPanel emailPanel = Utils.createYPanel();
	emailPanel.add(toRow);
	emailPanel.add( Utils.createYGap() );
	emailPanel.add(ccRow);
	emailPanel.add( Utils.createYGap() );
	emailPanel.add(subjRow);
	emailPanel.add( Utils.createYGap() );
	emailPanel.add(msgRow);
	emailPanel.setAlignmentX( 0.0f );
	emailPanel.setBorder( new CompoundBorder(new TitledBorder("Message"), 
						   new EmptyBorder(0, 0, 0, 0)) );
	return emailPanel;
    }

    // creates a fixed size label.
    private JLabel
    createFixedSizeLabel( String text )
    {
	JLabel label = new JLabel( text );
	label.setFont(Env.FONT_PLAIN);
	label.setPreferredSize( new Dimension(32, label.getSize().height) );
	label.setAlignmentY(0f);
	label.setHorizontalAlignment( javax.swing.SwingConstants.RIGHT );
	return label;
    }

    // creates a fixed size text field.
    private JTextField
    createFixedSizeTextField()
    {
	JTextField textField = new JTextField(8);
	textField.setFont(Env.FONT_PLAIN);
	textField.setAlignmentY(0f);
	return textField;
    }

    // creates a fixed size text area.    
    private JTextArea
    createFixedSizeTextArea()
    {
	JTextArea textArea = new JTextArea(4, 4);
	textArea.setFont(Env.FONT_PLAIN);
	textArea.setLineWrap(true);
	textArea.setWrapStyleWord(true);
	textArea.setAlignmentY(0f);
	return textArea;
    }

    // Validate user input. Return true if all inputs are validated, false otherwise.
    public boolean
    validateContent()
    {
	// Checks run in order and stop at the first failure, so the user sees one error at a time.
	// Only the name is required for a popup. Cc and the message are never required.
	if ( _alertName.getText().length() == 0 ) {
		JOptionPane.showMessageDialog( Env._parentFrame, "Alert name not specified!",
					       "Error", JOptionPane.ERROR_MESSAGE);		
	    return false;
	}

	if ( _emailRadio.isSelected() ) {
	    // Email alerts also need a configured mail server, a To address and a subject, checked in
	    // that order.
	    if ( MailServerConfig.isConfigured() == false ) {
		JOptionPane.showMessageDialog( Env._parentFrame, "Mail server not configured!",
					       "Error", JOptionPane.ERROR_MESSAGE);		
		return false;
	    } else
	    if ( _toText.getText().length() == 0 ) {
		JOptionPane.showMessageDialog( Env._parentFrame, "'To:' field not specified!",
					       "Error", JOptionPane.ERROR_MESSAGE);		
		return false;
	    } else
	    if ( _subjText.getText().length() == 0 ) {
		JOptionPane.showMessageDialog( Env._parentFrame, "'Subj:' field not specified!",
					       "Error", JOptionPane.ERROR_MESSAGE);		
		return false;
	    }	    
	}
	
	return true;
    }
    
    // Set Alert field values.
    private void
    setAlertFields( Alert alert )
    {
	_alertName.setText(alert._name);
	_alertDesc.setText(alert._desc);

	// Any alert that is not an EmailAlert is cast to PopupAlert, so only these two subclasses can
	// be edited here.
	if ( alert instanceof EmailAlert ) {
	    EmailAlert  emailAlert = (EmailAlert)alert;
	    
	    _emailRadio.setSelected(true);
	    _toText.setText(emailAlert._to);
	    _ccText.setText(emailAlert._cc);
	    _subjText.setText(emailAlert._subj);
	    _msgText.setText(emailAlert._msg);
	    // Clicking an already selected radio keeps it selected and fires radioListener, which
	    // re-enables the email fields to match.
	    _emailRadio.doClick();
	} else {
	    PopupAlert popupAlert = (PopupAlert)alert;
	    
	    _popupRadio.setSelected(true);
	    // For a popup only the message is filled in; the To, Cc and Subj fields keep their
	    // defaults and are disabled by the click below.
	    _msgText.setText(popupAlert._msg);
	    _popupRadio.doClick();
	}
    }
}
