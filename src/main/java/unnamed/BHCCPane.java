/*
 * Panel that lets the user pick a call manager, or the whole cluster, and shows its call
 * completion chart. The inner BHCCQuerier reads an XML document through XMLTagParser and builds
 * one BHCC per in-cluster call manager from the tag callbacks. It then prepends a cluster-wide
 * aggregate. The combo box is built on the querier's own _BHCCs Vector, and both a selection and
 * update() redraw the chart for _curIndex.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.xml.sax.Attributes;

class BHCCPane extends JPanel implements ActionListener, ResourceUsagePane
{
  JComboBox _comboBox;
  BHCCChart _chart;
  BHCCQuerier _querier;
  int _curIndex;
  /**
   * Stays true until the first update() finishes; the query in the constructor does not clear it.
   */
  boolean _isFirstQuery = true;
  
  public BHCCPane()
  {
    _querier = new BHCCQuerier();
    _querier.query();
    _comboBox = new JComboBox(_querier._BHCCs);
    _comboBox.setFont(Env.FONT_PLAIN);
    Dimension size = _comboBox.getPreferredSize();
    size.width = 150;
    _comboBox.setMaximumSize(size);
    _comboBox.addActionListener(this);
    _chart = new BHCCChart();
    // Index 0 always exists because query() always inserts the cluster aggregate there.
    _chart.setData((BHCC)_querier._BHCCs.elementAt(0));

    _chart.setAlignmentX(0.5f);
    _comboBox.setAlignmentX(0.5f);
    Container panel = Utils.createYPanel();
    panel.add(Utils.createYGap());
    panel.add(_comboBox);
    panel.add(_chart);
    add(panel);
  }
  public void actionPerformed(ActionEvent e)
  {
    _curIndex = _comboBox.getSelectedIndex();
    _chart.setData((BHCC)_querier._BHCCs.elementAt(_curIndex));
  }
  public void update()
  {
    _querier.query();
    // Entries are rebuilt on every query, so a stored index can point past the end of the new
    // list.
    if (_curIndex >= _querier._BHCCs.size())
    {
      // the chosen CallManager left the cluster: show the cluster
      _curIndex = 0;
      _comboBox.setSelectedIndex(0);
    }
    _chart.setData((BHCC)(_querier._BHCCs.elementAt(_curIndex)));
    _isFirstQuery = false;
  }
  public void terminate()
  {
  }
  public boolean isFirstQuery()
  {
    return _isFirstQuery;
  }
  class BHCCQuerier implements XMLTagListener
  {
    XMLTagParser _parser;
    String _callManager = null;
    Long _timestamp = null;
    Long _callAttempted = null;
    Long _callCompleted = null;
    Vector _BHCCs = new Vector();
    BHCC _bhcc;
    BHCCQuerier()
    {
      _parser = new XMLTagParser();
      _parser.setTagListener(this);
    }
    public void query()
    {
      // Each query starts from an empty list and cleared parse state.
      _BHCCs.removeAllElements();
      _callManager = null;
      _timestamp = null;
      _callAttempted = null;
      _callCompleted = null;

      long timeStamp=0;
      long callAttempted = 0;
      long callCompleted = 0;
      BHCC agg = new BHCC(ClusterDomTree.getClusterId());
      // processTag fills _BHCCs during this read, and the loops below work on that result.
      _parser.readDocument(UrlFactory.BHCCURL());
      int maxSize=0;
      // First, find out the max size of call records of all CMs
      Enumeration e;
      e = _BHCCs.elements();
      while (e.hasMoreElements())
      {
        BHCC oneBHCC = (BHCC)e.nextElement();
        if (oneBHCC._callRecords.size() > maxSize)
          maxSize = oneBHCC._callRecords.size();
      }
      // Aggregate the call completion numbers
      for (int i=0; i<maxSize; i++)
      {
        e = _BHCCs.elements();
        while (e.hasMoreElements())
        {
          BHCC oneBHCC = (BHCC)e.nextElement();
          if (i<oneBHCC._callRecords.size())
          {
            CallCompletionRecord record = (CallCompletionRecord)oneBHCC._callRecords.elementAt(i);
            timeStamp = record._timestamp;
            callAttempted += record._callAttempted;
            callCompleted += record._callCompleted;
          }
        }
        agg.addCallRecord(timeStamp, callAttempted, callCompleted);
      }
      // The aggregate, named by the cluster id, goes first, so index 0 always means the whole
      // cluster.
      _BHCCs.insertElementAt(agg, 0);
      e = _BHCCs.elements();
      while (e.hasMoreElements())
      {
        BHCC oneBHCC = (BHCC) e.nextElement();
        // Each series' first record holds raw totals because the previous counters started at 0;
        // dropping it leaves only increases, e.g. A becomes 30, 30 and the aggregate 40, 30.
        if (!oneBHCC._callRecords.isEmpty())
        {
          oneBHCC._callRecords.removeElementAt(0);
        }
      }
    }
    public void processTag (String tag, Attributes attrs)
    {
      if (tag.equals("CallManager"))
      {
        // A CallManager tag starts a new series only for a host in the cluster; otherwise _bhcc
        // becomes null, and the tags that follow are ignored until the next CallManager.
        _callManager = attrs.getValue("Name");
        if (ClusterDomTree.isHostInCluster(_callManager))
        {
          _bhcc = new BHCC(_callManager);
          _BHCCs.addElement(_bhcc);
          _callAttempted = null;
          _callCompleted = null;
        }
        else
          _bhcc = null;
      }
      else if (_bhcc != null && tag.equals("BhccRecord"))
      {
        // A non-numeric attribute makes Long.valueOf throw NumberFormatException out of
        // processTag.
        _timestamp = Long.valueOf(attrs.getValue("TimeStamp"));
        _callAttempted = null;
        _callCompleted = null;
      }
      else if (_bhcc != null && tag.equals("CallsAttempted"))
      {
        String attempted = attrs.getValue("Value");
        _callAttempted =  Long.valueOf(attempted);
      }
      else if (_bhcc != null && tag.equals("CallsCompleted"))
      {
        String completed = attrs.getValue("Value");
        _callCompleted =  Long.valueOf(completed);
      }
      // A record is added whenever both counters are set; BhccRecord and CallManager clear them,
      // so each record needs its own CallsAttempted and CallsCompleted.
      if (_bhcc != null && _callAttempted != null && _callCompleted != null)
        _bhcc.addCallRecord(_timestamp, _callAttempted,  _callCompleted);
    }
  }
}
