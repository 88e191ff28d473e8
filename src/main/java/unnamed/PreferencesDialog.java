/*
 * Builds a modal, fixed-size preferences dialog with four tabbed panels above a centered CLOSE
 * button. The dialog listens to its own tab pane. Each time the heartbeat or directory tab becomes
 * selected, it asks that panel to refresh its alert combo box, so those lists are rebuilt on every
 * visit rather than once at construction.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Preferences dialog
 */
class PreferencesDialog extends JDialog
    implements
        ChangeListener
{
    /*     tab titles     */
    static final String TAB_HB = "CM Heartbeat";
    static final String TAB_DIRECTORY = "Directory";
    static final String TAB_CONFIG = "Configuration";
    static final String TAB_ALERT = "Alert";

    /*     tab pane     */
    JTabbedPane _tabPane = new JTabbedPane();

    /*     tabs     */
    ConfigPreferencesPanel _configTab;
    AlertPreferencesPanel _alertTab;
    CmHeartbeatPreferencesPanel _hbTab;
    DirectoryPreferencesPanel _dirTab;

    /**
     * Nominal content size of the dialog.
     */
    static Dimension CONTENT_SIZE = new Dimension( 200, 330);

    /**
     *     Constructor
     */
    public PreferencesDialog()
    {
        // Owned by the application's main frame; with modality set below, showing the dialog
        // blocks input to the frame until it closes.
        super( Env._frame);

        this.setTitle( "Preferences");
        this.setModal( true);
        this.setResizable( false);

        // stateChanged acts only on the heartbeat and directory tabs, so selecting the
        // Configuration tab at index 0 during setup triggers no refresh.
        _tabPane.addChangeListener( this);
        _tabPane.setFont( Env.FONT_BOLD);

        /**----------------------------------
         * Components for Configuration tab
         *-----------------------------------*/
        _configTab = new ConfigPreferencesPanel();

        /**----------------------------------
         * Components for Alert tab
         *-----------------------------------*/
        _alertTab = new AlertPreferencesPanel();

        /**-----------------------------------
         * Components for CM Heartbeat  tab
         *------------------------------------*/
        _hbTab = new CmHeartbeatPreferencesPanel();

        /**----------------------------------
         * Components for Directory tab
         *-----------------------------------*/
        _dirTab = new DirectoryPreferencesPanel();

        // stateChanged finds tabs by title rather than by position, so reordering these calls does
        // not break it, but titles must stay distinct because indexOfTab returns the first
        // matching tab.
        _tabPane.addTab( TAB_CONFIG, _configTab);
        _tabPane.addTab( TAB_ALERT, _alertTab);
        _tabPane.addTab( TAB_HB, _hbTab);
        _tabPane.addTab( TAB_DIRECTORY, _dirTab);
        _tabPane.setSelectedIndex(0);
        // The tab pane and the command panel both use left alignment so their edges line up in the
        // vertical panel.
        _tabPane.setAlignmentX( JComponent.LEFT_ALIGNMENT);
        Utils.setTabPaneBackground( _tabPane);

        /*-------------------------------------------------
         * Construct the command panel
         *-------------------------------------------------*/

        JPanel cmdPanel = Utils.createXPanel();
        final JButton closeBtn = new JButton( "CLOSE");
        closeBtn.setFont( Env.FONT_BOLD);
        closeBtn.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent ev){
                // Posting WINDOW_CLOSING sends CLOSE through the same handling as the title-bar
                // close box instead of disposing the dialog here.
                PreferencesDialog.this.dispatchEvent( new WindowEvent( PreferencesDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        // Glue on both sides of the button takes up the spare width, which keeps CLOSE centered.
        cmdPanel.add( Box.createHorizontalGlue());
        cmdPanel.add( closeBtn);
        cmdPanel.add( Box.createHorizontalGlue());
        cmdPanel.setAlignmentX( JComponent.LEFT_ALIGNMENT);

        JPanel panel = Utils.createYPanel();
        panel.add( _tabPane);
        panel.add( Utils.createYGap());
        panel.add( cmdPanel);
        // Adds a 2-pixel margin on every side between the content and the dialog edge.
        panel.setBorder( new EmptyBorder( 2, 2, 2, 2));

        /*------------------------------------------
         * Need to setup the present size explicitly.
         *------------------------------------------*/

        this.addNotify();
        // addNotify above creates the native window first, so getInsets returns the real border
        // sizes instead of zeros.
        Insets insets = this.getInsets();
        this.getContentPane().add( panel, BorderLayout.CENTER);
        this.pack();

        // After pack, the panel's laid-out size plus the border insets gives the window size; for
        // example, a 200x330 panel with 4-pixel side insets, a 24-pixel top and a 4-pixel bottom
        // gives 208x358.
        this.setSize(
            panel.getSize().width + insets.right + insets.left,
            panel.getSize().height + insets.top + insets.bottom);

    }

    /*     event handler     */
    public void stateChanged( ChangeEvent ev){
        int index = _tabPane.getSelectedIndex();

        int hbIndex = _tabPane.indexOfTab( TAB_HB);
        int dirIndex = _tabPane.indexOfTab( TAB_DIRECTORY);
        // Selection of any other tab does nothing, and these two refresh on every selection, not
        // just the first.
        if ( index == hbIndex){
            /*         hb index         */
            _hbTab.updateAlertComboBox();
        }
        else if ( index == dirIndex){
            /*         dir index         */
            _dirTab.updateAlertComboBox();
        }
    }
}
