/*
 * Lays out a grid of six chart slots in three columns that start as empty bordered placeholder
 * panels; adding a counter swaps the first placeholder for a StripChart, and removing a chart puts
 * a placeholder back. _queryNameToChartTable maps each query name to the chart showing it and is
 * kept in step with the PerfmonQueryThread's counter list by addCounter, addCounterToChart,
 * removeChart and deserialize. The query thread calls populateData with parallel name and value
 * vectors, which are routed to charts by name. serialize and deserialize write and rebuild the
 * charts and polling interval as nested PersistentObject XML.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PerfmonMonitorChartPanel extends PerfmonMonitorPanel {

    /**
     * With zero rows at setLayout below, the grid adds rows as needed, so six slots form two rows
     * of three.
     */
    private final int NUM_COLUMNS = 3;
    /**
     * addCounter only fills placeholder slots, so once all six hold charts it refuses and asks for
     * a new tab.
     */
    private final int DEFAULT_NUM_CHARTS = 6;
    
    JPanel _chartContainer;

    /**
     * Query name to PerfmonChart; one chart can appear under several names when counters are
     * dropped onto it.
     */
    Hashtable _queryNameToChartTable = new Hashtable();
	
    public PerfmonMonitorChartPanel() {
        _chartContainer = new JPanel();
        for(int i = 0; i < DEFAULT_NUM_CHARTS; i ++) {
            JComponent noChartLabel = new JPanel();
            noChartLabel.setBorder(new EtchedBorder());
            _chartContainer.add(noChartLabel);
        }
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        _chartContainer.setLayout(new GridLayout(0, NUM_COLUMNS));
        _chartContainer.setBorder(new EtchedBorder());
		
        this.add(Utils.createYGap());
        this.add(_chartContainer);
        this.add(Utils.createYGap());
        // Created but not started; it starts on the first successful addCounter or at the end of
        // deserialize.
        _queryThread = new PerfmonQueryThread(this);
    }

    // Returns true if this panel contains no chart.
    public boolean isEmpty() {
        // The query thread's poll checks this and skips the server query while no counter is
        // mapped.
        return _queryNameToChartTable.isEmpty();
    }
	
    // Add a counter named <queryName> to the _queryThread, and display it in an
    // available chart if there exists one. Otherwise, an error message dialog is popped up.
    public void addCounter(String queryName) {
        // Duplicates are checked across every chart in this panel, not just one.
        if(_queryNameToChartTable.containsKey(queryName)) {
            JOptionPane.showMessageDialog(Env._parentFrame,
                "Counter exists already.",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Scans for the first slot that is not yet a chart.
        for (int i=0; i<_chartContainer.getComponentCount(); ++i) {
            if(_chartContainer.getComponent(i) instanceof PerfmonChart) {
                continue;
            }
            //find the first not PerfmonChart component to substitute it by chart
            Cursor prevCursor = Env._frame.getCursor();
            // Wait cursor while the query thread sends the add-counter request to the server.
            Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ((PerfmonQueryThread)_queryThread).addCounter(queryName);
            StripChart chart = new StripChart(queryName);
            chart.addMouseListener(new PerfmonChartAction(this));
            chart.setBorder(new EtchedBorder());
            _queryNameToChartTable.put(queryName, chart);
            // Removing and inserting at the same index i keeps the new chart in the placeholder's
            // grid position.
            _chartContainer.remove(i);						
            _chartContainer.add(chart, i);
            this.validate();
            Utils.setCursor(Env._frame, prevCursor);
            // Guard so the thread is started only once, on the first added counter.
            if(!_queryThread.isRunning())
                _queryThread.start();
            return;
        }
        // Reached only when every slot already holds a chart.
        JOptionPane.showMessageDialog(Env._parentFrame,
            "Too many charts exits in this tab. Create new tab by right-clicking on the tab.",
            "Error",
            JOptionPane.ERROR_MESSAGE);
    }
	
    public void removeChart(PerfmonChart chart) {
        chart.terminate();
        // A chart can hold several counters, so every name mapped to it is unmapped and removed
        // from the query thread.
        Enumeration iter = _queryNameToChartTable.keys();
        while (iter.hasMoreElements()) {
            String queryName = (String)iter.nextElement();
            if(chart == _queryNameToChartTable.get(queryName)){
                _queryNameToChartTable.remove(queryName);
                ((PerfmonQueryThread)_queryThread).removeCounter(queryName);				
            }
        }
        _chartContainer.remove(chart);
        // The new placeholder goes at the end, not where the chart was; e.g. with six slots,
        // removing one leaves five, so one placeholder is added to restore six.
        if (_chartContainer.getComponentCount() < DEFAULT_NUM_CHARTS) {
            JComponent noChartLabel = new JPanel();
            noChartLabel.setBorder(new EtchedBorder());
            _chartContainer.add(noChartLabel);
        }		
        this.validate();
    }
    
    // Close all open perfmon query and disconnect from all active monitors/charts.
    public void terminate() {
        super.terminate();        
        _queryNameToChartTable.clear();
        for (int i=0; i<_chartContainer.getComponentCount(); ++i) {
            if (_chartContainer.getComponent(i) instanceof PerfmonChart) {
                 ((PerfmonChart)_chartContainer.getComponent(i)).terminate();
            }
        }    
    }
    
    public void populateData(Vector counterNameList, Vector counterValueList) {
        // One whole-second timestamp shared by every value in this round.
        long timeInSeconds = System.currentTimeMillis() / 1000;
        for(int i = 0; i < counterNameList.size(); i ++) {
            String queryName = (String)counterNameList.elementAt(i);
            PerfmonChart chart = (PerfmonChart)_queryNameToChartTable.get(queryName);
            // Names without a chart in this panel are skipped.
            if (chart != null)
                chart.update(queryName, new Long((String)counterValueList.elementAt(i)), timeInSeconds);
        }

        for(int i = 0; i < _chartContainer.getComponentCount(); i ++) {
            if (_chartContainer.getComponent(i) instanceof PerfmonChart) {
                if (((PerfmonChart)_chartContainer.getComponent(i))._jChart.getDataView(0).
                    getXAxis().getMax () != timeInSeconds) {
                }
            }
        }
    }

    public void setPollingInterval(int pollingInterval) {
        super.setPollingInterval(pollingInterval);
        for(int i = 0; i < _chartContainer.getComponentCount(); i ++) {
            Component component = _chartContainer.getComponent(i);
            if(component instanceof PerfmonChart) {
                ((PerfmonChart)component).setPollingInterval(pollingInterval);
            }
        }
    }
	
    /**
     * Finds the component under the screen point by converting it to that component's local
     * coordinates; e.g. a drop at (300,200) over a slot at screen (250,150) tests local point
     * (50,50). Dropping on a chart adds the counter to that chart, dropping on a placeholder
     * starts a new chart through addCounter. Counters with instances first go through the instance
     * dialog, and the add happens in its listener.
     */
    public void onDrop(final PerfmonCounter droppedCounter, final Point point) {
        for(int i = 0 ; i < _chartContainer.getComponentCount(); i ++) {
            Component component = _chartContainer.getComponent(i);
            Point componentLocationOnScreen = component.getLocationOnScreen();
            if(!component.contains(new Point(point.x - componentLocationOnScreen.x, point.y - componentLocationOnScreen.y)))
                continue;
            PerfmonCounter counter = droppedCounter;
            if(component instanceof PerfmonChart) {
                final PerfmonChart chart = (PerfmonChart)(component);

                // The instance name chosen in the dialog arrives as the action command and is
                // turned into a query name by the counter.
                if (counter._hasInstances) {
                    PerfmonInstanceDialog.popup
                        (counter, new ActionListener() {
                                public void actionPerformed(ActionEvent evt) {
                                    String command = evt.getActionCommand();
                                    if (command != null) {
                                        String name = counter.queryName(command);
                                        addCounterToChart(name, chart);
                                    }
                                }
                            });
                } else {
                    // A counter without instances is named with a null instance.
                    addCounterToChart(counter.queryName(null), chart);
                }
            }else{
                if (droppedCounter._hasInstances) {
                    PerfmonInstanceDialog.popup(counter,
                                                new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            String command = evt.getActionCommand();
                            if (command != null) {
                                String name = counter.queryName(command);
                                PerfmonMonitorChartPanel.this.addCounter(name);
                            }
                        }
                    });
                } else {
                    addCounter(counter.queryName(null));
                }
            }
            // Only the first component containing the point is handled.
            break;
        }
    }

    private void addCounterToChart(String queryName, PerfmonChart chart) {
        // If the chart declines the counter nothing happens and no message is shown.
        if(chart.canAddCounter(queryName)) {
            if(!_queryNameToChartTable.containsKey(queryName)) {
                ((PerfmonQueryThread)_queryThread).addCounter(queryName);
                _queryNameToChartTable.put(queryName, chart);
                chart.addCounter(queryName);
            } else {
                JOptionPane.showMessageDialog(Env._parentFrame,
                    "Counter exists already.",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            }
        }	
    }
	
	
    /**
     * Writes the polling interval as an attribute and then each chart's own XML in grid order;
     * placeholders write nothing.
     */
    public String serialize(){
        String xml = "<PersistentObject Class=\"" + this.getClass().getName()
            + "\" PollingInterval=\"" + this.getPollingInterval() + "\">";
		
        for(int i = 0; i < _chartContainer.getComponentCount(); i ++){
            if(_chartContainer.getComponent(i) instanceof PerfmonChart){
                PerfmonChart chart = (PerfmonChart)_chartContainer.getComponent(i);
                xml += chart.serialize();
            }
        }
		
        xml += "</PersistentObject>";
        return xml;
    }

    /**
     * Each PersistentObject child element is turned into a chart by ConfigManager, given the same
     * mouse handler and border as a new chart, registered under all of its query names, and put in
     * the first free placeholder. The polling interval is then read from the node's
     * PollingInterval attribute and the query thread is started.
     */
    public Object deserialize(Node node, String version)
        throws Exception
    {

        NodeList list = node.getChildNodes();
        for (int i=0; i<list.getLength(); ++i) {
            Node child = list.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE &&
                child.getNodeName().equals("PersistentObject")) {
                PerfmonChart chart =
                    (PerfmonChart)ConfigManager.createObjectFromNode(child,
                                                                     version);
                chart.addMouseListener(new PerfmonChartAction(this));
                chart.setBorder(new EtchedBorder());
                Enumeration iter = chart._queryToSeriesMap.keys();
                while (iter.hasMoreElements()) {
                    String queryName = (String)iter.nextElement();
                    ((PerfmonQueryThread)_queryThread).addCounter(queryName);
                    _queryNameToChartTable.put(queryName, chart);
                }
                for (int j=0; j<_chartContainer.getComponentCount(); ++j) {
                    if(_chartContainer.getComponent(j) instanceof PerfmonChart) {
                        continue;
                    }
                    _chartContainer.remove(j);
                    _chartContainer.add(chart, j);
                    break;
                }
            }
        }
        this.setPollingInterval
            (Integer.valueOf
             (node.getAttributes().getNamedItem("PollingInterval").getNodeValue()));
        _queryThread.start();
        return this;
    }
	 	
    public int getMinPollingRate(){
        return 5;
    }
}
