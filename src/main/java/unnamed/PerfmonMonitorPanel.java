package unnamed;

import java.awt.Point;
import java.util.Vector;

/**
 * Base for Perfmon panels. PerfmonQueryThread polls only while isEmpty returns false and hands
 * each successful round to populateData.
 */
public abstract class PerfmonMonitorPanel extends MonitorPanel {
    // Default polling interval of the query thread.
    public final static int POLLING_INTERVAL = 10;
   
    // Add counter named <queryName>.
    abstract public void addCounter(String queryName);
    
    
    /**
     *  Called by PerfmonQueryThread, populate charts with data in counterNameList and counterValueList.
     */
    abstract public void populateData(Vector counterNameList, Vector counterValueList);

    // Called when a dragged Perfmon counter is dropped on this PerfmonMonitorPanel.
    abstract public void onDrop(PerfmonCounter counter, Point point);

    // Returns true if there is no chart in this panel.
    abstract public boolean isEmpty();
}
