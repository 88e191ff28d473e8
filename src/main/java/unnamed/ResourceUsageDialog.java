/*
 * Builds a non-modal, resizable dialog with three tabs, each cast to ResourceUsagePane, above
 * Refresh and OK buttons. Tabs after the first are queried lazily: stateChanged updates a selected
 * pane only while its isFirstQuery is true. Refresh always updates the selected pane, and closing
 * calls terminate on every tab. Every tab component must implement ResourceUsagePane, because both
 * listeners cast without checking.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Display of CPU and memory usage by computer and resources.
 */
class ResourceUsageDialog extends JDialog
    implements
        ChangeListener
{
    /*     children panes     */
    ProcessPane _processPane;
    BHCCPane _bhccPane;
    DirectoryServerPane _dirPane;
    JTabbedPane _tabPane;

    /**
     * Function to construct the resource usage dialog window
     */
    public ResourceUsageDialog(){
        // Owned by the main frame; because it is non-modal, the frame stays usable while the
        // dialog is open.
        super( Env._frame);

        this.setTitle( "Resource Usage");
        this.setModal( false);
        this.setResizable( true);

        _tabPane = new JTabbedPane();
        _tabPane.addChangeListener( this);
        _tabPane.setFont( Env.FONT_BOLD);

        _processPane = new ProcessPane();
        _bhccPane = new BHCCPane();
        _dirPane = new DirectoryServerPane();

        // stateChanged never queries index 0, so within this dialog the calls tab is updated only
        // through Refresh.
        _tabPane.addTab( "Last 24 hr. Calls", _bhccPane);
        _tabPane.addTab( "Process Activity", _processPane);
        _tabPane.addTab( "Directory Servers", _dirPane);
        _tabPane.setSelectedIndex(0);
        Utils.setTabPaneBackground( _tabPane);

    	// The loop covers all tabs, including ones never updated, so each pane's terminate must
    	// cope with having no open query.
    	this.addWindowListener( new WindowAdapter(){
            /**
             * Window closing listener
             */
            public void windowClosing( WindowEvent ev){
                /*     terminate all the querier     */
                for ( int i = 0; i < _tabPane.getTabCount(); i++){
                    ( ( ResourceUsagePane)_tabPane.getComponentAt( i)).terminate();
                }
            }
    	});

        /**-------------------------------------------------
         * Construct the command panel
         *-------------------------------------------------*/

        JPanel panel = Utils.createXPanel();
        final JButton refreshBtn = new JButton( "Refresh");
        refreshBtn.setFont( Env.FONT_BOLD);
        refreshBtn.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent ev){
                /*     update the current pane     */
                ResourceUsageDialog ruDialog = ResourceUsageDialog.this;
                // The cursor is restored as soon as update returns; a pane whose update hands work
                // to another thread, as ProcessPane does, may still be querying at that point.
                Cursor oldCursor = ruDialog.getCursor();
                Utils.setCursor( ruDialog,
                    Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));

                ( ( ResourceUsagePane)_tabPane.getSelectedComponent()).update();

                Utils.setCursor( ruDialog, oldCursor);
            }
        });
        final JButton okBtn = new JButton( "OK");
        okBtn.setFont( Env.FONT_BOLD);
        okBtn.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent ev){
                // Posting WINDOW_CLOSING runs the terminate loop in the window listener above, the
                // same path as closing from the title bar.
                ResourceUsageDialog.this.dispatchEvent( new WindowEvent( ResourceUsageDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        });


        /**-----------------------------------------------
         * Put guts together
         *-----------------------------------------------*/

        panel.add( Box.createHorizontalGlue());
        panel.add( refreshBtn);
        panel.add( Utils.createXGap());
        panel.add( okBtn);
        panel.add( Box.createHorizontalGlue());

        JPanel myPanel = Utils.createYPanel();
        _tabPane.setAlignmentX( JComponent.LEFT_ALIGNMENT);
        // The etched outline frames the tabs, and the inner 2-pixel empty border keeps tab content
        // off that line.
        _tabPane.setBorder( new CompoundBorder( new EtchedBorder(), new EmptyBorder( 2, 2, 2, 2)));
        panel.setAlignmentX( JComponent.LEFT_ALIGNMENT);
        myPanel.add( Utils.createYGap());
        myPanel.add( _tabPane);
        myPanel.add( Utils.createYGap());
        myPanel.add( panel);
        myPanel.add( Utils.createYGap());

        // Creating the native window first makes getInsets report the real border sizes used in
        // the size calculation below.
        this.addNotify();
        Insets insets = this.getInsets();
        this.getContentPane().add( myPanel, BorderLayout.CENTER);
        this.pack();
        // Preferred content size plus insets sets the window size; for example, a 400x300 panel
        // with 4-pixel sides, a 24-pixel top and a 4-pixel bottom gives 408x328.
        this.setSize(
            myPanel.getPreferredSize().width + insets.right + insets.left,
            myPanel.getPreferredSize().height + insets.top + insets.bottom);
    }

    /*     update a pane when it is first selected     */
    public void stateChanged( ChangeEvent ev){
        JTabbedPane tabPane = ( JTabbedPane)ev.getSource();

        /*     whenever we switch to a tab other than the first one, query it if never queried before     */
        if ( tabPane.getSelectedIndex() != 0){
            ResourceUsagePane uPane = ( ResourceUsagePane)tabPane.getSelectedComponent();
            // ProcessPane.update sets its flag to false, so returning to that tab later does not
            // query again; Refresh is needed for new data.
            if ( uPane.isFirstQuery()){
                Cursor oldCursor = this.getCursor();
                Utils.setCursor( this, Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));

                uPane.update();

                Utils.setCursor( this, oldCursor);
            }
        }
    }
}
