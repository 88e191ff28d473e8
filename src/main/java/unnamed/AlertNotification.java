package unnamed;

import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Node;

/*
 * Alert notification driven by a schedule and an optional timer
 */
abstract class AlertNotification implements TimerListener, PersistentObject {
  Alert          _alert;
  AlertSchedule  _schedule;

  boolean        _isAlertNotified = false;
  Timer          _timer;

  // start and stop of the current schedule window
  Calendar _startAt = Calendar.getInstance();
  Calendar _stopAt = Calendar.getInstance();

  public AlertNotification() {}

  public AlertNotification(Alert a,
                           AlertSchedule as) {
    setAlert(a);
    setSchedule(as);
  }
  
  protected void setAlert(Alert a) {
    _alert = a;
  }

  static Date now() {
	  return new Date();
  }
  
  /**
   * Five years from now; used as the stop time when the schedule has none. It is taken once in
   * setSchedule, so a long-running notification keeps that fixed limit.
   */
  static Date never() {
	  Calendar tmp = Calendar.getInstance();
	  tmp.setTime(now());
	  tmp.set(Calendar.YEAR, tmp.get(Calendar.YEAR) + 5);
	  return tmp.getTime();
  }
  
  protected void setSchedule(AlertSchedule as) {
    _schedule = as;
    // _startAt and _stopAt always hold a date. A null start means the moment setSchedule runs.
    _startAt.setTime(_schedule._startTime == null ? AlertNotification.now() : _schedule._startTime);
    _stopAt.setTime(_schedule._stopTime == null ? AlertNotification.never() : _schedule._stopTime);
  }
  
  /*
   * Return information of schedule
   */
  public Date startTime() {
    return _schedule._startTime;
  }
  
  public Date stopTime() {
    return _schedule._stopTime;   
  }
  
  public Integer frequency() {
    return _schedule._frequency;     
  }

  public boolean isDailyTask() {
	return _schedule._isDailyTask;   
  }

  /*
   * Return true if start now
   */
  public boolean isStartNow() {
    // Reads the schedule, not _startAt, which is never null.
    return (startTime() == null);
  }
  
  /*
   * Return true if there is no stop time
   */
  public boolean isNeverStop() {
    return (stopTime() == null);
  }
  
  /*
   * Return true if notify once
   */
  public boolean isNotifyOnce() {
    return (_schedule._frequency == null);
  }
  
  /*
   * Start timer
   */
  public void startMonitoring() { 
    // With no frequency no timer is created, so timerTick never runs. The alert then counts as
    // notify-once.
    if (_schedule._frequency != null) {
      _timer = new Timer(false);
      _timer.setInterval(_schedule._frequency);
      _timer.addListener(this);
      _timer.start();
    } 
  }

  /*
   * Stop timer
   */
  public void terminate() {
    // _timer stays null when there was no frequency or startMonitoring was not called.
    if (_timer != null) {
      _timer.terminate();
    }
  }

  /*
   * Timer callback function
   */
  public void timerTick() {
    validate();
  }
  
  /*
   * Validate the condition of alert
   */
  public void validate() {
    if (isAlertCondition()) {
      Date now = new Date();
      if (isScheduled(now) == true) {
        /*
         * Skip alert if it is notified only once and has already been notified.
         */
        if (isNotifyOnce() == true && _isAlertNotified == true) {
          return;
        }

        /*
         * Set alert notification flag
         */
        _isAlertNotified = true;

        fireAlert(now);
      }
    } else {
      // Clearing the flag once the condition is false lets a notify-once alert fire again the next
      // time the condition turns true.
      _isAlertNotified = false;
    }
  }
  
  /*
   * Return true if validate time is between in range of start time and stop time
   */
  public boolean isScheduled(Date now) {
    if (_schedule._isDailyTask == true) {
      Calendar tmp = Calendar.getInstance();
      tmp.setTime(now);
      // A daily task keeps the time of day but moves the date to today's date. Resetting the date
      // fields also undoes the one-day shift left by an earlier call.
      _startAt.set(Calendar.YEAR, tmp.get(Calendar.YEAR));
      _startAt.set(Calendar.MONTH, tmp.get(Calendar.MONTH));
      _startAt.set(Calendar.DATE, tmp.get(Calendar.DATE));
      _stopAt.set(Calendar.YEAR, tmp.get(Calendar.YEAR));
      _stopAt.set(Calendar.MONTH, tmp.get(Calendar.MONTH));
      _stopAt.set(Calendar.DATE, tmp.get(Calendar.DATE));

      /*
       * Stop at a day after end day if end time is before start time;
       * before that stop time the window started the day before
       */
      if (_stopAt.getTime().before(_startAt.getTime())) {
        if (now.before(_stopAt.getTime())) {
          _startAt.add(Calendar.DATE, -1);
        } else {
          _stopAt.add(Calendar.DATE, +1);
        }
      }
    }

    // Both ends are exclusive, so a tick exactly at the start or stop time is outside the window.
    if (now.after(_startAt.getTime()) && (now.before(_stopAt.getTime()))) {
      return true;
    } else {
      return false;
    }
  }

  /*
   * Fire alert message
   */
  public void fireAlert(Date now) {
    _alert.fireAlert(alertMessage(now));
  }

  /*
   * Return true or false if alert condition is met.
   */
  abstract boolean isAlertCondition();
  
  /*
   * Return alert message if the condition is met.
   */
  abstract String alertMessage(Date now);


	@Override
	public abstract String serialize();

	@Override
	public abstract Object deserialize(Node root, String version) throws Exception; 
}
