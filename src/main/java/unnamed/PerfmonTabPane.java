/*
 * Holds Perfmon monitor panels as tabs and forwards counter add and drop requests to whichever
 * panel is selected. The constructor opens one chart panel tab, registers the pane for persistence
 * and installs itself as PerfmonCounter's static action listener so counter actions reach it. Its
 * popup menu swaps the inherited first item for "New Category", which asks for a tab name and a
 * table-view choice and, below MAX_PERFMON_TAB tabs, adds and selects a panel from
 * createMonitorPanel. _isTableView carries the checkbox choice from that dialog to
 * createMonitorPanel.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Tab pane holding the monitor panels for Perfmon data.
 */
public class PerfmonTabPane extends MonitorTabPane implements CounterActionListener {
    // Define how many tab panels can be displayed in AST.
    static int MAX_PERFMON_TAB = 15;
    
    /**
     * Last table-view choice confirmed in the New Category dialog; createMonitorPanel reads it and
     * it stays set until the next OK.
     */
    boolean _isTableView;

    // Create new perfmon tab panel using user supplied strings.
    public PerfmonTabPane(String tabName) {
        super(tabName);
        this.addTab(tabName, new PerfmonMonitorChartPanel());
        this.setSelectedIndex(0);
        
        // Add this object to the persist object list.
        ConfigManager.addPersistObject(this.getClass().getName(), this);
        // Static field, so the most recently constructed pane is the one that receives counter
        // actions.
        PerfmonCounter._actionListener = this;
    }
	
    // Adds the given counter to the selected panel.
    public void addCounter(PerfmonCounter c, String instanceName) {
        // Requires the selected tab to be a PerfmonMonitorPanel, or the cast throws.
        PerfmonMonitorPanel panel = (PerfmonMonitorPanel)this.getSelectedComponent();
        panel.addCounter(c.queryName(instanceName));
    }

    public void dropCounter(PerfmonCounter c, Point p) {
        PerfmonMonitorPanel panel = (PerfmonMonitorPanel)this.getSelectedComponent();
        panel.onDrop(c,p);
    }
    
    public JPopupMenu popupMenu(MouseEvent e) {
        JPopupMenu popup = super.popupMenu(e);
        // Add an item for creating new tab.
        JMenuItem addTabItem = Utils.constructMenuItem
            ("New Category", 
             Env.FONT_PLAIN,
             new ActionListener()
                 {public void actionPerformed(ActionEvent e){ 
                     // Counts every tab including the first; e.g. with 15 tabs open the request is
                     // refused.
                     if (getTabCount()>= MAX_PERFMON_TAB)
                         JOptionPane.showMessageDialog(
                                                       Env._parentFrame,
                                                       "No more than " + MAX_PERFMON_TAB + " performance tabs can be displayed in AST window!",
                                                       "Error",
                                                       JOptionPane.ERROR_MESSAGE);
                     else{
                         MonitorPanel newPanel;
                         JTextField tabNameField = new JTextField();
                         tabNameField.setFont(Env.FONT_PLAIN);
                         //alignment
                         tabNameField.setAlignmentX(Component.LEFT_ALIGNMENT);
                         //size
                         tabNameField.setMaximumSize
                             (new Dimension(Integer.MAX_VALUE,
                                                  tabNameField.getPreferredSize().height));
                         
                         JComponent tabNameLabel = new JLabel("Enter tab name:");
                         tabNameLabel.setFont(Env.FONT_BOLD);
                         tabNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
                         JCheckBox tableCheckBox = new  JCheckBox("Present Data in Table View");
                         tableCheckBox.setFont(Env.FONT_PLAIN);
                         tableCheckBox.setSelected(false);
                         
                         Container contentPanel = Utils.createYPanel();
                         contentPanel.add(tabNameLabel);
                         contentPanel.add(tabNameField);
                         contentPanel.add(tableCheckBox);
                         
                         // if user click OK
                         int option = JOptionPane.showConfirmDialog
                             (Env._parentFrame,
                              contentPanel,
                              "Input",
                              JOptionPane.OK_CANCEL_OPTION);
                         
                         if(option == JOptionPane.OK_OPTION){
                             // Stored before the name is checked, so OK with an empty name still
                             // changes the view choice for later panels.
                             _isTableView = tableCheckBox.isSelected(); 
 
                             String tabName = tabNameField.getText();
                             // An empty name adds nothing; a name of only spaces is accepted.
                             if(tabName.length() != 0){
                                 newPanel = createMonitorPanel();
                                 // Add new tab to panel.
                                 PerfmonTabPane.this.addTab(tabName, newPanel);
                                 //set TabPane background
                                 Utils.setTabPaneBackground(PerfmonTabPane.this);
                                 // select the new tab
                                 PerfmonTabPane.this.setSelectedComponent(newPanel);
                             }
                        
                         }
                     }
                 }
             });
         
        // Discards the inherited first menu item, so the superclass menu must have at least one
        // item.
        popup.remove(0);
        popup.insert(addTabItem, 0);
        return popup;
    }

    public MonitorPanel createMonitorPanel() {
        MonitorPanel newPanel;
        if (_isTableView){
            newPanel = new PerfmonMonitorTablePanel();
        } else {
            newPanel = new PerfmonMonitorChartPanel();        
        }
        return newPanel;
    }
}
