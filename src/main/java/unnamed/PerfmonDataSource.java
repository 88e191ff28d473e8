package unnamed;

import java.util.Enumeration;

/**
 * Keeps track of the information needed to populate a data source from Perfmon.
 * This is used to determine if we are graphing percentage data.
 */
interface PerfmonDataSource {
    /**
	 * can be graphed as a delta
	 */
    public boolean isDelta();
	
    /**
	 * formatted as a percentage
	 */
    public boolean isPercentage();
	
    /**
	 * can be graphed as a delta
	 */
    public void setDelta(boolean isDelta);
	
    /**
	 * formatted as a percentage
	 */
    public void setPercentage(boolean isPercentage);
	
    /**
	 * returns the number of data points kept per data item
	 */
    public int numberOfSamples();
	
    /**
	 * returns the total number of data points per graph, including buffered samples
	 */
    public int numberOfPoints();
	
    /**
	 * sets the number of samples and points
	 */
    public void setSamples(int samples, int points);
	
    /**
	 * returns a list of perfmon queries to use
	 */
    public Enumeration queryNames();
	
    /**
	 * sets the alert for this data source
	 */
    public void setAlert(Long low, Long high, Alert alert, AlertSchedule schedule);
	
    /**
	 * removes an existing alert
	 */
    public void removeAlert();
	
    /**
	 * returns the alert manager of this data source
	 */
    public PerfmonAlertManager getAlert();
};
