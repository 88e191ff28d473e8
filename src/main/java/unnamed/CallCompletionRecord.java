/*
 * One time slot's call counts; _timestamp is in seconds, and toString multiplies it by 1000 for
 * Date.
 */
package unnamed;

import java.util.Date;

public class CallCompletionRecord
{
  long _timestamp;
  long _callAttempted;
  long _callCompleted;
  CallCompletionRecord(long timestamp, long callAttempted, long callCompleted)
  {
    _timestamp = timestamp;
    _callAttempted = callAttempted;
    _callCompleted = callCompleted;
  }
  public String toString()
  {
    return "Time=" + new Date(_timestamp*1000) + " CA=" + _callAttempted + " CC=" + _callCompleted;
  }
}
