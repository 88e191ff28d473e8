package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.xml.sax.Attributes;

/**
 * The AboutDialog class implements the about dialog.
 *
 */
class AboutDialog extends JDialog {
    // Server version.
    public static String  _serverVersion = "";
    
    /**
     * Creates an about dialog with logo image, multi line text and an OK button.
     */
    public
    AboutDialog() 
    {
        // Env._frame becomes the dialog's owner, so the modal dialog is centred on and blocks that
        // frame.
        super( Env._frame );

        // Set title, set modal, set resizable.
        setTitle( "About" );
        setModal( true );
        setResizable( true );

        // get Server Version
        getServerVersion();
        
        // Build components.
        // text.
        JComponent productLabel = new JLabel( Version._productName );
        // Every label gets the same treatment: left edge alignment (0.0f) so the vertical box
        // panel lines them up on the left, and black text.
        productLabel.setFont(Env.FONT_BOLD);
        productLabel.setAlignmentX( 0.0f );
        productLabel.setForeground( Color.black );

        JComponent copyrightLabel = new JLabel( Version._copyright );
        copyrightLabel.setFont(Env.FONT_PLAIN);
        copyrightLabel.setAlignmentX( 0.0f );
        copyrightLabel.setForeground( Color.black );

        // The major and minor version strings are joined with no separator in between, so any
        // separator has to be part of one of the Version fields.
        JComponent clientVersionLabel = new JLabel( "RTMT Client Version: " + Version._majorVersion + Version._minorVersion);
        clientVersionLabel.setFont(Env.FONT_PLAIN);
        clientVersionLabel.setAlignmentX( 0.0f );
        clientVersionLabel.setForeground( Color.black );
        
        // _serverVersion stays empty when the query found no matching component, so the label then
        // ends right after the colon.
        JComponent serverVersionLabel = new JLabel( "RTMT Server Version: " + _serverVersion );
        serverVersionLabel.setFont(Env.FONT_PLAIN);
        serverVersionLabel.setAlignmentX( 0.0f );
        serverVersionLabel.setForeground( Color.black );

        // list 3rd party libraries.
        JComponent thirdPartyLabel = new JLabel( "3rd party libraries:" );
        thirdPartyLabel.setFont(Env.FONT_BOLD);
        thirdPartyLabel.setAlignmentX( 0.0f );
        thirdPartyLabel.setForeground( Color.black );

        // Read from the running JVM's standard system properties, so it reports the runtime in
        // use, not a fixed string.
        JComponent jvmLabel = new JLabel("JVM: " + System.getProperty("java.version") + " " + System.getProperty("java.vendor"));
        jvmLabel.setFont(Env.FONT_PLAIN);
        jvmLabel.setAlignmentX( 0.0f );
        jvmLabel.setForeground( Color.black );
        
        // java SDK
        JComponent jfcLabel = new JLabel( "JFC: v 1.1.1 Sun Microsystem" );
        jfcLabel.setFont(Env.FONT_PLAIN);
        jfcLabel.setAlignmentX( 0.0f );
        jfcLabel.setForeground( Color.black );

        JComponent jclassLabel = new JLabel( "JCLASS: v 4.50 K&L Group" );
        jclassLabel.setFont(Env.FONT_PLAIN);
        jclassLabel.setAlignmentX( 0.0f );
        jclassLabel.setForeground( Color.black );

        JComponent xercesLabel = new JLabel( "Xerces: v 1.1.1 Apache" );
        xercesLabel.setFont(Env.FONT_PLAIN);
        xercesLabel.setAlignmentX( 0.0f );
        xercesLabel.setForeground( Color.black );

        // stack the above.
        JPanel infoPanel = Utils.createYPanel();
        infoPanel.add( Utils.createYGap() );
        infoPanel.add( Utils.createYGap() );
        infoPanel.add( productLabel );
        infoPanel.add( Utils.createYGap() );
        infoPanel.add( copyrightLabel );
        infoPanel.add( clientVersionLabel );
        infoPanel.add( serverVersionLabel );
        infoPanel.add( Utils.createYGap() );
        infoPanel.add( Utils.createYGap() );
        infoPanel.add( thirdPartyLabel );
        infoPanel.add( Utils.createYGap() );
        infoPanel.add( jvmLabel );
        infoPanel.add( jfcLabel );
        infoPanel.add( jclassLabel );
        infoPanel.add( xercesLabel );
        infoPanel.add( Utils.createYGap() );
        infoPanel.add( Utils.createYGap() );
        // A Y alignment of 0 on both infoPanel and logoPanel aligns their tops inside the
        // horizontal topPanel.
        infoPanel.setAlignmentY( 0.0f );

        // logo.
        JComponent logoLabel = new JLabel( Utils.loadImage(getClass(), "logo.gif") );

	// version button..
	JButton versionButton = new JButton("Version");
	versionButton.setFont(Env.FONT_BOLD);
	versionButton.setAlignmentX(0.5f);
	versionButton.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
 		// Opens the version page on the host reported by UrlFactory; the dialog itself stays open.
 		UrlFactory.openURL(UrlFactory.getHost(), "/CCMAdmin/version.asp");
	    }
	});

	// Image Panel
	JPanel logoPanel = Utils.createYPanel();
	logoLabel.setAlignmentX(0.5f);
	versionButton.setAlignmentX(0.5f);
	logoPanel.add( Utils.createYGap() );
	logoPanel.add(logoLabel);
	logoPanel.add( Utils.createYGap() );
	logoPanel.add( Utils.createYGap() );
	logoPanel.add( Utils.createYGap() );
	logoPanel.add(versionButton);
	// Paired with infoPanel's Y alignment of 0, so the logo column starts level with the text
	// column.
	logoPanel.setAlignmentY(0f);

        // Layout components.
        JPanel topPanel = Utils.createXPanel();
        topPanel.add( Utils.createXGap() );
        topPanel.add( infoPanel );
        topPanel.add( Utils.createXGap() );
        topPanel.add( Utils.createXGap() );
        topPanel.add( logoPanel );
        topPanel.setBorder( new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)) );

        // Create button panel.
        Container buttonPanel = Utils.createXPanel();

	JButton okButton = new JButton( "OK" );
	okButton.setFont(Env.FONT_BOLD);
	okButton.addActionListener( new ActionListener() {
		    public void actionPerformed( ActionEvent e ) {
			// Sends the same event as the title-bar close box, so pressing OK closes the dialog
			// through the dialog's normal close handling.
			dispatchEvent( new WindowEvent(AboutDialog.this, WindowEvent.WINDOW_CLOSING) );
		    }
		});
	
	buttonPanel.add( Box.createHorizontalGlue() );
	buttonPanel.add( okButton );	    
	buttonPanel.add( Box.createHorizontalGlue() );
    
        // Main Panel.
        JPanel mainPanel = Utils.createYPanel();
        mainPanel.add( Utils.createYGap() );
        mainPanel.add( topPanel );
        mainPanel.add( Utils.createXGap() );
        mainPanel.add( Utils.createXGap() );
        mainPanel.add( buttonPanel );
        mainPanel.setBorder( new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)) );

        // Set out dimension and content pane.
        addNotify();
        java.awt.Insets insets = getInsets();
        getContentPane().add( mainPanel, "Center" );
        pack();
        // The final size is the main panel's preferred size plus the window insets, which replaces
        // the size pack() just chose.
        setSize( mainPanel.getPreferredSize().width + insets.right + insets.left,
	         mainPanel.getPreferredSize().height + insets.top + insets.bottom);
    }

    // get Server version
    void
    getServerVersion() 
    {
	// The listener below is called once for each tag the parser reads, and it updates the shared
	// static field directly.
	XMLTagParser parser = new XMLTagParser();
	
	parser.setTagListener( new XMLTagListener() {
	    public void processTag( String tagName, Attributes attrList ) {
		// Only a ComponentVersion tag whose Name attribute contains the given substring sets the
		// version. If several tags match, the last one wins.
		if ( tagName.equals("ComponentVersion") ) {
		    if ( attrList.getValue("Name").indexOf("Cisco AST Isapi") != -1 )
			_serverVersion = attrList.getValue("Value");
		} else
		if ( tagName.equals("QueryVersionReply") ) {
		    // Integer.parseInt throws NumberFormatException if ReturnCode is not a decimal
		    // integer.
		    int    nRet = Integer.parseInt( attrList.getValue("ReturnCode") ); 

		    // Any code other than AST_OK is shown on the status bar, with its text taken from
		    // AST_ERROR_STR by index; the version already stored is left as it was.
		    if ( nRet != AstError.AST_OK )
			Env._statusBar.showError("Server version query failed. Error=" + 
						 AstError.AST_ERROR_STR[nRet]);
		}
	    }
	});

	// Read document.
	parser.readDocument( UrlFactory.serverVersionURL() );
    }
}
