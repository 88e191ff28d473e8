/*
 * Holds when and how often an alert notification runs and converts it to and from one
 * PersistentObject element. Null start, stop and frequency mean start now, never stop and notify
 * once. Serialize omits null fields, and deserialize leaves a field untouched when its attribute
 * is absent, so nulls survive a round trip.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

/*
 * Schedule of an alert notification
 */
class AlertSchedule implements PersistentObject {
	Date				_startTime; 
	Date 				_stopTime;
	Integer 		_frequency;
	boolean		_isDailyTask;
	
	AlertSchedule() {
	}

  AlertSchedule(Date startTm, Date stopTm, Integer frequency,  boolean isDailyTask) {
    _startTime = startTm;
    _stopTime = stopTm;
    _frequency = frequency;
    _isDailyTask = isDailyTask;
  }
  
	/*
	 * Serialize AlertSchedule to string
	 */
  public String serialize() {
    // The date and time patterns are joined with no separator; deserialize builds the same
    // pattern, so a written value parses back.
    DateFormat formatter = new SimpleDateFormat(DateTimePanel._dateFormat + DateTimePanel._timeFormat);

    // Only attributes are written, e.g. frequency 60, daily, no dates gives Frequency="60"
    // IsDailyTask="true".
    return new StringBuffer()
               .append("<PersistentObject Class=\"")
               .append(this.getClass().getName())
               .append("\"")
               .append(_startTime == null ? "" : new StringBuffer()
                         .append(" StartTime=\"")
                         .append(formatter.format(_startTime))
                         .append("\"").toString())
               .append(_stopTime == null ? "" : new StringBuffer()
                         .append(" StopTime=\"")
                         .append(formatter.format(_stopTime))
                         .append("\"").toString())
               .append(_frequency == null ? "" : new StringBuffer()
                         .append(" Frequency=\"")
                         .append(_frequency)
                         .append("\"").toString())
               .append(" IsDailyTask=\"")
               .append(_isDailyTask)
               .append("\"/>").toString();
  }

	/*
	 * Deserialize string to AlertSchedule
	 */
	public Object deserialize(Node root, String version) throws Exception {
    DateFormat formatter = new SimpleDateFormat(DateTimePanel._dateFormat + DateTimePanel._timeFormat);
    if (root.getAttributes().getNamedItem("StartTime") != null) {
      _startTime = formatter.parse(root.getAttributes().getNamedItem("StartTime").getNodeValue());
    }

    if (root.getAttributes().getNamedItem("StopTime") != null) {
      _stopTime = formatter.parse(root.getAttributes().getNamedItem("StopTime").getNodeValue());
    }
    
    if (root.getAttributes().getNamedItem("Frequency") != null) {
      // A non-numeric value throws NumberFormatException.
      _frequency = Integer.valueOf(root.getAttributes().getNamedItem("Frequency").getNodeValue());
    }

    // This attribute is required: getNamedItem returns null when it is missing, and getNodeValue
    // then throws. Any value other than a case-insensitive "true" gives false.
    _isDailyTask = new Boolean(root.getAttributes().getNamedItem("IsDailyTask").getNodeValue()).booleanValue();
    
    return this;

	}
}
