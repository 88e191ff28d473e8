package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.w3c.dom.Node;

/*
 * This class extends AlertNotification. It checks perfmon counter
 * values against min/max thresholds and fires alerts
 */
public class PerfmonAlertManager extends AlertNotification {
    // min/max thresholds, if null, not initialized
    Long _min, _max;

    // counter and its value
    Long _value;
    PerfmonDataSource _dataSource;
    String _queryName;
    /**
     * One notify-once flag per series, indexes 0 to 2. A series index of 3 or more from
     * queryToSeriesMap throws ArrayIndexOutOfBoundsException.
     */
    boolean[] _isAlertNotified = new boolean[3];

    public PerfmonAlertManager() {
        super();

        // clear all alert flags
        for(int i = 0; i < 3; ++i) {
            _isAlertNotified[i] = false;
        }
    }

    public PerfmonAlertManager(Alert alert, AlertSchedule schedule) {
        super(alert, schedule);

        // clear all alert flags
        for(int i = 0; i < 3; ++i) {
            _isAlertNotified[i] = false;
        }
    }

    // set threshold values
    public void setThreshold(Long min, Long max) {
        _min = min;
        _max = max;
    }

    // set counter source
    public void setSource(PerfmonDataSource dataSource) {
        _dataSource = dataSource;
        // Monitoring starts as soon as a source is set.
        startMonitoring();
    }

    // check if alert is needed
    public void checkValue(String queryName, Long value) {
        _value = value;
        this._queryName = queryName;
        // if already in performing Alert, do nothing
        if(_timer == null) {
            // While _timer is set, the value and query name are still stored but not checked, so
            // alertMessage later uses the latest ones.
            validate();
        }
    }

    public void checkValue(String query, Long value, Hashtable queryToSeriesMap) {
        _value = value;
        _queryName = query;
        // The map must hold this query with an Integer value, or this throws NullPointerException
        // or ClassCastException.
        int seriesIndex = ((Integer)queryToSeriesMap.get(query)).intValue();
        // if already in performing Alert, do nothing
        if(_timer == null) {
            // check if alert needed
            if(isAlertCondition()) {
                // can do alert if is scheduled now
                Date now = new Date();
                // Fires only inside the schedule. With notify-once, a series alerts once until its
                // value returns within thresholds, which clears the flag. Out-of-schedule checks
                // leave the flag unchanged.
                if(isScheduled(now)) {
                    // check if the alert has been notified
                    if(isNotifyOnce() && _isAlertNotified[seriesIndex]) {
                        // if has been notified, do not perform it again
                        return;
                    }
                    else {
                        // remember that the alert has been notified
                        _isAlertNotified[seriesIndex] = true;
                        // perform alert
                        fireAlert(now);
                    }
                }
            }
            else {
                // when alert is gone, reset the notify state
                _isAlertNotified[seriesIndex] = false;
            }
        }
    }

    // check alert condition:
    // 1. counter value is out of the +/- threshold
    public boolean isAlertCondition() {
        // check if there's a value  check if value is out of threshold
        if(_value == null)
            return false;
        else
            return isOverThreshold() || isUnderThreshold();
    }

    // check if should give alert based on threshold
    private boolean isOverThreshold() {
        // Comparisons are strict: with max 100, the value 100 gives no alert and 101 does.
        return (_max != null && _value.longValue() > _max.longValue());
    }

    private boolean isUnderThreshold() {
        return (_min != null && _value.longValue() < _min.longValue());
    }

    public String alertMessage(Date currentTime) {
        String msg = "At " + currentTime + "\n";

        // get host, object, instance, and counter names
        String host = PerfmonCounter.getHostNameFromQuery(_queryName);
        String object = PerfmonCounter.getObjectNameFromQuery(_queryName);
        String instance = PerfmonCounter.getInstanceNameFromQuery(_queryName);
        String counter = PerfmonCounter.getCounterNameFromQuery(_queryName);

        // create counter description message
        msg += "Counter " + counter + " of " + object +
               (instance == null ? "" : ("(" + instance + ")")) + " on " + host;
        msg += " has value " + _value.longValue() + "\n";

        // Anything not over is reported as under. This is only valid when isAlertCondition holds;
        // otherwise _min may be null.
        if(isOverThreshold()) {
            msg += "which is over high threshold " + _max.longValue();
        }
        else {
            msg += "which is under low threshold " + _min.longValue();
        }
        return msg;
    }

    // defines format for serialize and deserialize dates
    public String serialize() {
        SimpleDateFormat df = new SimpleDateFormat(DateTimePanel._dateFormat + DateTimePanel._timeFormat);
        // Min and Max are written only when set. A missing attribute reads back as null, so an
        // unset threshold survives a round trip. The schedule is written as the only child, with
        // no whitespace before it.
        String result = "<PersistentObject Class=\"" + getClass().getName() + "\"" +
                        (_min == null ? "" : (" Min=\"" + _min + "\"")) +
                        (_max == null ? "" : (" Max=\"" + _max + "\"")) +
                        " Alert=\"" + XMLTagParser.XMLencode(_alert._name) + "\">" +
                        _schedule.serialize() +
                        "</PersistentObject>";
        return result;
    }

    public Object deserialize(Node n, String version) throws Exception {
        // defines format for serialize and deserialize dates
        SimpleDateFormat df = new SimpleDateFormat(DateTimePanel._dateFormat + DateTimePanel._timeFormat);
        if(n.getAttributes().getNamedItem("Min") != null)
            _min = Long.valueOf(n.getAttributes().getNamedItem("Min").getNodeValue());
        else
            _min = null;

        if(n.getAttributes().getNamedItem("Max") != null)
            _max = Long.valueOf(n.getAttributes().getNamedItem("Max").getNodeValue());
        else
            _max = null;

        // The Alert attribute is required.
        setAlert(AlertList.getAlert(n.getAttributes().getNamedItem("Alert").getNodeValue()));
        // The schedule is read from the first child, so nothing, not even whitespace, may come
        // before it.
        setSchedule((AlertSchedule)ConfigManager.createObjectFromNode(n.getFirstChild(), version));
        return this;
    }
}
