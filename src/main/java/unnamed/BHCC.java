/*
 * Series of call completion records for one call manager, built from cumulative counters:
 * addCallRecord stores the increase since its previous call, and dump prints the series.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class BHCC 
{
  String _callManager;
  Vector _callRecords;
  /**
   * Totals from the previous addCallRecord; starting at 0 makes the first record equal the raw
   * totals.
   */
  long _prevCallAttempted = 0;
  long _prevCallCompleted = 0;

  public BHCC(String callManager)
  {
    _callManager = callManager;
    _callRecords = new Vector();
  }
  public String toString()
  {
    return _callManager;
  }
  public void addCallRecord(long timeStamp, long callAttempted, long callCompleted)
  {
    // A decrease is stored as 0: totals 100, 130, 20 give 100, 30, 0.
    _callRecords.addElement(new CallCompletionRecord(timeStamp,
                                                     callAttempted-_prevCallAttempted < 0 ? 0 : callAttempted-_prevCallAttempted,
                                                     callCompleted-_prevCallCompleted < 0 ? 0 : callCompleted-_prevCallCompleted
                                                     ));
    _prevCallAttempted = callAttempted;
    _prevCallCompleted = callCompleted;
  }
  public void dump()
  {
    System.out.println("CM=" + _callManager);
    Enumeration e = _callRecords.elements();
    while (e.hasMoreElements())
    {
      System.out.println(e.nextElement());
    }
  }
}
