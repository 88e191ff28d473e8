package unnamed;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.data.JCDefaultDataSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class StripChart extends PerfmonChart {
  /** x data */
  double _xData[][];
  /** y data */
  double _yData[][];
  /** previous y data */
  double _yPrevData[];
  /** # of values retrieved */
  int _nValueRetrieved = 0;
  /** threshold (low) for thresholding alert (if any) */
  Long _lowThreshold;
  /** threshold (high) for thresholding alert (if any) */
  Long _highThreshold;
  /** zoomed dialog (if any) */
  ZoomedDialog _zoomedDialog = null;
  /** zoomed chart (if any) */
  ZoomedChart _zoomedChart = null;
  /** min value */
  Long _min = null;
  /** max value */
  Long _max = null;
  /** sum */
  double _sum = 0;
  /** # of updates */
  long _nUpdates = 0;
  
  /**
   * Constructor.
   */
  StripChart() {
    // This sets up the axes only. The data source and series are built later, as deserialize does.
    super(0);
    setAxises();
  }
  
  /**
   * Constructor.
   *
   * @param queryString query string
   */
  StripChart(String queryString) {
    // add query string
    super(0);
    _nSeries = 1;
    // The first query always maps to series 0.
    _queryToSeriesMap.put(queryString, new Integer(_nSeries - 1));
    // set axises
    setAxises();
    // set data source
    setDataSource();
    // set series
    setSeries();
  }
  
  /**
   * Sets x, y axises.
   */
  private void setAxises() {
    JCAxis xAxis = _jChart.getDataView(0).getXAxis();
    xAxis.setFont(_smallFont);
    xAxis.setAnnotationMethod(2);
    xAxis.getGridStyle().getLineStyle().setColor(Color.lightGray);
    xAxis.setGridVisible(true);
    xAxis.setTimeUnit(1000L);
    xAxis.setTimeFormat("hh:mm:ss");
    xAxis.setTimeBase(new Date(0));
    JCAxis yAxis = _jChart.getDataView(0).getYAxis();
    yAxis.setFont(_font);
    yAxis.getGridStyle().getLineStyle().setColor(Color.lightGray);
    yAxis.setGridVisible(true);
  }
  
  /**
   * Sets data source for performance data collection.
   */
  public void setDataSource() {
    // Statistics restart whenever the arrays are rebuilt, since the earlier values no longer match
    // what is plotted.
    _nUpdates = 0;
    _min = null;
    _max = null;
    _sum = 0;
    // the # of actual data series to show in the chart
    int nChartSeries = _nSeries;
    // one more series for the threshold high
    nChartSeries = _highThreshold != null ? nChartSeries + 1 : nChartSeries;
    // one more series for the threshold low
    nChartSeries = _lowThreshold != null ? nChartSeries + 1 : nChartSeries;
    // arrange x, y data
    _xData = new double[1][_nSamples];
    // Threshold series take the rows after the data series: row _nSeries, then _nSeries + 1 when
    // both thresholds are set. They are included here so the data source covers them.
    _yData = new double[nChartSeries][_nSamples];
    _yPrevData = new double[nChartSeries];
    for (int nSeries = 0; nSeries < nChartSeries; nSeries++) {
      for (int nSamples = 0; nSamples != _nSamples; nSamples++) {
        _yData[nSeries][nSamples] = 0.0;
        _yPrevData[nSeries] = 0.0;
      }
    }
    // arrange static x values
    long nowInSeconds = System.currentTimeMillis() / 1000;
    // This prefills x backwards from now at polling-interval spacing, so the axis spans a full
    // window before any data arrives. With now 1000, interval 5 and 3 samples, the values are 990,
    // 995, 1000.
    for (int i = _nSamples - 1, j = 0; i >= 0 ; i--, j++) {
      _xData[0][i] = nowInSeconds - (_pollingInterval * j);
    }
    // set data source
    _dataSource = new JCDefaultDataSource(_xData, _yData, null, null, "");
    _jChart.getDataView(0).setDataSource(_dataSource);
    // set data source for zoomed chart
    if (_zoomedChart != null) {
      // The zoomed chart wraps this chart's arrays directly. Because fresh arrays were just
      // allocated, it must rebuild its data source or it keeps drawing the old ones.
      _zoomedChart.setDataSource();
    }
  }
  
  /**
   * Sets series.
   */
  public void setSeries() {
    // set header and legend
    headerLegend();
    // set series
    Enumeration e = _queryToSeriesMap.keys();
    while (e.hasMoreElements()) {
      String queryString = (String)e.nextElement();
      int nSeries = ((Integer)_queryToSeriesMap.get(queryString)).intValue();
      // set symbol style
      setSeriesSymbolStyle(nSeries, 2, 3, seriesColors[nSeries]);
      // set line style, width 1
      setSeriesLineStyle(nSeries, 1, 1, seriesColors[nSeries]);
    }
    // set threshold (if necessary)
    if (_lowThreshold != null && _highThreshold != null) {
      setSeriesSymbolStyle(_nSeries, 2, 1, Color.red);
      setSeriesLineStyle(_nSeries, 1, 1, Color.red);
      setSeriesSymbolStyle(_nSeries + 1, 2, 1, Color.red);
      setSeriesLineStyle(_nSeries + 1, 3, 1, Color.red);
      for (int i = 0; i != _nSamples; i++) {
        // This writes the threshold into every sample so it draws as a horizontal line. It must
        // run after setDataSource, which reallocates _yData as zeros. High goes in the first
        // threshold row and low in the second.
        _yData[_nSeries][i] = _highThreshold.longValue();
        _yData[_nSeries + 1][i] = _lowThreshold.longValue();
      }
    } else if (_lowThreshold != null || _highThreshold != null) {
      setSeriesSymbolStyle(_nSeries, 2, 1, Color.red);
      setSeriesLineStyle(_nSeries, 1, 1, Color.red);
      for (int i = 0; i != _nSamples; i++) {
        _yData[_nSeries][i] = _highThreshold != null ?
          _highThreshold.longValue() : _lowThreshold.longValue();
      }
    }
    // set series for zoomed chart
    if (_zoomedChart != null) {
      _zoomedChart.setSeries();
    }
  }
  
  /**
   * Handles raw value update.
   * 
   * @param queryString query string
   * @param newValue new value
   * @param timestamp timestamp
   */
  public void update(String queryString, Long newValue, long timestamp) {
    Long value = newValue;
    if (value != null) {
      int nSeries = ((Integer)_queryToSeriesMap.get(queryString)).intValue();
      _nUpdates++;
      if (_isDelta) {
        long prev = (long)_yPrevData[nSeries];
        _yPrevData[nSeries] = value.longValue();
        // In delta mode a series has no earlier raw value until every series has reported once, so
        // the first _nSeries updates plot 0. _nUpdates counts updates across all series, so this
        // assumes one update per series per round. With 2 series, updates 1 and 2 give 0, and
        // update 3 gives its value minus that series' previous raw value.
        long newDelta = _nUpdates <= _nSeries ? 0 : value.longValue() - prev;
        value = new Long(newDelta);
      }
      if (_isPercentage) {
        long prev = (long)_yPrevData[nSeries];
        _yPrevData[nSeries] = value.longValue();
        long newDelta = _nUpdates <= _nSeries ? 0 : value.longValue() - prev;
        long newPercentage = 0;
        if (_nUpdates > _nSeries && prev != 0) {
          // The change is taken relative to the previous raw value and truncated toward zero. For
          // example, prev 200 and value 250 give 25, and prev 200 and value 150 give -25. A
          // previous value of 0 yields 0 rather than dividing by zero.
          newPercentage = new Double((double)newDelta / (double)prev * 100.0).longValue();
        }
        value = new Long(newPercentage);
      }
      // update min, max, sum
      _sum = _sum + value.doubleValue();
      // Min, max and sum are pooled over all series, after the delta or percentage conversion.
      _min = _min == null ? value : value.longValue() < _min.longValue() ? value : _min;
      _max = _max == null ? value : value.longValue() > _max.longValue() ? value : _max;
      // check alerts
      if (_alertMgr != null) {
        // With several series the alert manager also gets the map so it can tell which series the
        // value belongs to.
        if (_nSeries > 1) {
          _alertMgr.checkValue(queryString, value, _queryToSeriesMap);
        } else {
          _alertMgr.checkValue(queryString, value);
        }
      }
      // update y
      System.arraycopy(_yData[nSeries], 1, _yData[nSeries], 0, _nSamples - 1);
      _yData[nSeries][_nSamples - 1] = value.longValue();
      _nValueRetrieved++;
    }
    // update x if all the new values for each series is retrieved
    if (_nValueRetrieved == _nSeries) {
      _nValueRetrieved = 0;
      System.arraycopy(_xData[0], 1, _xData[0], 0, _nSamples - 1);
      // The timestamp must be in the same seconds unit as the x values prefilled in setDataSource,
      // or the axis range mixes scales.
      _xData[0][_nSamples - 1] = timestamp;
      // show data update
      _dataSource.fireChartDataEvent(
        12, 0, 0);
      // show updated range
      setXAxisRange();
      // show zoomed chart if any
      if (_zoomedChart != null) {
        _zoomedChart.update();
      }
    }
  }
  
  /**
   * Sets x axis range to show.
   */
  private void setXAxisRange() {
    JCAxis xAxis = _jChart.getDataView(0).getXAxis();
    double maxValue, minValue;
    if (_isViewHistory) {
      maxValue = _xData[0][_xData[0].length - 1];
      // History view shows one sample per completed round, capped at _nSamples. For example,
      // _nUpdates 10 with 2 series gives 5 rounds, so min is _xData[0][length - 5].
      minValue = _xData[0][_xData[0].length - Math.min(
        (int)(_nUpdates / _nSeries), _nSamples)];
      xAxis.setMax(maxValue);
      xAxis.setMin(minValue);
    } else {
      maxValue = _xData[0][_xData[0].length - 1]; 
      // This shows the newest _nPoints samples, so _nPoints must be between 1 and _nSamples.
      minValue = _xData[0][_xData[0].length - _nPoints];
    }
    xAxis.setMax(maxValue);
    xAxis.setMin(minValue);
  }
  
  /**
   * Sets polling interval.
   *
   * @param pollingInterval polling interval
   */
  public void setPollingInterval(int pollingInterval) {
    // set polling interval
    _pollingInterval = pollingInterval;
    // reset to rearrange the data series since the polling interval is changed
    setDataSource();
  }
  
  /**
   * Sets # of samples and # of data points to show.
   *
   * @param nSamples # of samples
   * @param nPoints # of data points to show
   */
  public void setSamples(int nSamples, int nPoints) {
    // If only the visible window changes, the data is kept and just the axis range moves. A new
    // sample count forces reallocation and discards the collected data.
    if (_nSamples == nSamples) {
      if (_nPoints == nPoints) {
        return;
      }
      // only # of points to show is changed
      _nPoints = nPoints;
      // set new range for x axis
      setXAxisRange();
      if (_zoomedChart != null) {
        _zoomedChart.setXAxisRange();
      }
    } else {
      // # of samples is changed
      _nSamples = nSamples;
      _nPoints = nPoints;
      // reset to rearrange the data series
      setDataSource();
    }
  }
  
  /**
   * Adds counter to chart.
   *
   * @param queryString query string
   */
  public void addCounter(String queryString) {
    _sum = 0;
    // map query string to series #
    _nSeries++;
    // Series numbers stay dense from 0 to _nSeries - 1 because they index _yData, the name arrays
    // in headerLegend and seriesColors. canAddCounter enforces the MAX_SERIES bound.
    _queryToSeriesMap.put(queryString, new Integer(_nSeries - 1));
    // reset to rearrange the data series
    setDataSource();
    // reset series
    setSeries();
  }
  
  /**
   * Can add counter.
   *
   * @param queryString query string
   * @return true if the query can be added
   */
  public boolean canAddCounter(String queryString) {
    if (_nSeries >= MAX_SERIES) {
      JOptionPane.showMessageDialog(Env._parentFrame, "Over max data series!",
        "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
  
  /**
   * Sets header and legend string for each data series.
   */
  private void headerLegend() {
    // These arrays are indexed by series number, which requires the numbers to be dense below the
    // map size.
    String hostNames[] = new String[_queryToSeriesMap.size()];
    String objectNames[] = new String[_queryToSeriesMap.size()];
    String instanceNames[] = new String[_queryToSeriesMap.size()];
    String counterNames[] = new String[_queryToSeriesMap.size()];
    String firstHostName = null, firstObjectName = null, firstInstanceName = null, firstCounterName = null;
    // Name parts that are equal in every series go into the header, and parts that differ go into
    // each legend. Two queries with the same host and object but different counters give the
    // header "host,object" and the counter names as legends.
    boolean hostNamesEqual = true, objectNamesEqual = true, instanceNamesEqual = true, counterNamesEqual = true;
    Enumeration e = _queryToSeriesMap.keys();
    while (e.hasMoreElements()) {
      String queryString = (String)e.nextElement();
      int nSeries = ((Integer)_queryToSeriesMap.get(queryString)).intValue();
      // host name
      hostNames[nSeries] = PerfmonCounter.getHostNameFromQuery(queryString);
      if (firstHostName == null) {
        firstHostName = hostNames[nSeries];
      } else {
        hostNamesEqual &= firstHostName.equals(hostNames[nSeries]);
      }
      // object name
      objectNames[nSeries] = PerfmonCounter.getObjectNameFromQuery(queryString);
      if (firstObjectName == null) {
        firstObjectName = objectNames[nSeries];
      } else {
        objectNamesEqual &= firstObjectName.equals(objectNames[nSeries]);
      }
      // instance name
      instanceNames[nSeries] = PerfmonCounter.getInstanceNameFromQuery(queryString);
      if (instanceNames[nSeries] != null) {
        if (firstInstanceName == null) {
          firstInstanceName = instanceNames[nSeries];
        } else {
          instanceNamesEqual &= firstInstanceName.equals(instanceNames[nSeries]);
        }
      } else {
        // A series without an instance name forces instances into the legends, where that series
        // simply contributes nothing for it.
        instanceNamesEqual = false;
      }
      // counter name
      counterNames[nSeries] = PerfmonCounter.getCounterNameFromQuery(queryString);
      if (firstCounterName == null) {
        firstCounterName = counterNames[nSeries];
      } else {
        counterNamesEqual &= firstCounterName.equals(counterNames[nSeries]);
      }
    }
    if (_queryToSeriesMap.size() == 1) {
      // one series only
      setHeader(firstHostName + "," + firstObjectName + (firstInstanceName == null ? "" : ("," + firstInstanceName)));
      setSeriesLegend(0, firstCounterName);
    } else {
      // multiple series
      String header = "";
      if (hostNamesEqual) {
        header = header + firstHostName;
      }
      if (objectNamesEqual) {
        header = header + (header.length() == 0 ? firstObjectName : ("," + firstObjectName));
      }
      if (instanceNamesEqual) {
        header = header + (header.length() == 0 ? firstInstanceName : ("," + firstInstanceName));
      }
      if (counterNamesEqual) {
        header = header + (header.length() == 0 ? firstCounterName : ("," + firstCounterName));
      }
      if (header.length() != 0) {
        setHeader(header);
      }
      // set legend for each series
      e = _queryToSeriesMap.keys();
      while (e.hasMoreElements()) {
        String queryString = (String)e.nextElement();
        int nSeries = ((Integer)_queryToSeriesMap.get(queryString)).intValue();
        String legend = "";
        if (!hostNamesEqual) {
          legend = legend + hostNames[nSeries];
        }
        if (!objectNamesEqual) {
          legend = legend + (legend.length() == 0 ?
            objectNames[nSeries] : ("," + objectNames[nSeries]));
        }
        if (!instanceNamesEqual) {
          legend = legend + (instanceNames[nSeries] == null ? "" : (legend.length() == 0 ?
            instanceNames[nSeries] : ("," + instanceNames[nSeries])));
        }
        if (!counterNamesEqual) {
          legend = legend + (legend.length() == 0 ?
            counterNames[nSeries] : ("," + counterNames[nSeries]));
        }
        if (legend.length() != 0) {
          setSeriesLegend(nSeries, legend);
        }
      }
    }
  }
  
  /**
   * Returns header name from the query string.
   * 
   * @param queryString query string
   * @return header name for the query string
   */
  private String getHeaderName(String queryString) {
    int topLevelStart = queryString.indexOf('\\');
    int topLevelEnd = queryString.lastIndexOf('\\');
    // Text between a leading backslash and the last backslash becomes the header. For the query
    // \a\b the header is "a" and the legend is "b". A query without a leading backslash gives "".
    return topLevelStart == 0 && topLevelEnd != -1 ?
      queryString.substring(1, topLevelEnd) : "";
  }
  
  /**
   * Returns legend name from the query string.
   * 
   * @param queryString query string
   * @return legend name for the query string
   */
  private String getLegendName(String queryString) {
    int topLevelStart = queryString.indexOf('\\');
    int topLevelEnd = queryString.lastIndexOf('\\');
    return topLevelStart == 0 && topLevelEnd != -1 ?
      queryString.substring(topLevelEnd + 1) : "";
  }
  
  /**
   * Returns true if the history is viewable.
   */
  public boolean canViewHistory() {
    // History becomes viewable once completed rounds exceed the number of points in the normal
    // window.
    return _nUpdates / _nSeries > _nPoints;
  }
  
  /**
   * Sets view history data.
   *
   * @param isViewHistory true view history data
   */
  public void setViewHistory(boolean isViewHistory) {
    // set value
    super.setViewHistory(isViewHistory);
    // reset to show history data set
    setXAxisRange();
    // reset to show history data set for zoomed chart if any
    if (_zoomedChart != null) {
      _zoomedChart.setXAxisRange();
    }
  }
  
  /**
   * Sets delta flag.
   *
   * @param isDelta true for delta value
   */
  public void setDelta(boolean isDelta) {
    super.setDelta(isDelta);
    // The plotted values change meaning, so the window and the previous raw values restart.
    setDataSource();
  }
  
  /**
   * Sets percentage flag.
   *
   * @param isPercentage true for percentage value
   */
  public void setPercentage(boolean isPercentage) {
    super.setPercentage(isPercentage);
    setDataSource();
  }
  
  /**
   * Opens zoomed dialog.
   */
  public void zoom() {
    // The dialog is built once and reused while open. Closing it clears both references, so the
    // next zoom builds a fresh one.
    if (_zoomedDialog == null) {
      Cursor oldCursor = Env._frame.getCursor();
      Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      _zoomedChart = new ZoomedChart(this);
      _zoomedDialog = new ZoomedDialog(this, _zoomedChart);
      _zoomedDialog.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          // _zoomedChart is cleared first so later updates stop forwarding to a dialog that is
          // being disposed.
          _zoomedChart = null;
          _zoomedDialog.setVisible(false);
          _zoomedDialog.dispose();
          _zoomedDialog = null;
        }
      });
      _zoomedDialog.setLocationRelativeTo(Env._parentFrame);
      Utils.setCursor(Env._frame, oldCursor);
    }
    _zoomedDialog.setVisible(true);
  }
  
  /**
   * Returns true if zoomed.
   */
  public boolean isZoomed() {
    return _zoomedChart != null;
  }
  
  /**
   * Terminates alert manager and clears it.
   */
  public void terminate() {
    // terminate alert manager and clear
    if (_alertMgr != null) {
      removeAlert();
    }
    // close zoomed dialog if any
    if (_zoomedDialog != null) {
      // This uses the same teardown as the dialog's closing listener.
      _zoomedChart = null;
      _zoomedDialog.setVisible(false);
      _zoomedDialog.dispose();
      _zoomedDialog = null;
    }
  }
  
  static class ZoomedChart extends PerfmonChart {
    /** associated strip chart */
    private final StripChart stripChart;
    
    /**
     * Constructor.
     */
    ZoomedChart(StripChart stripChart) {
      super(0);
      this.stripChart = stripChart;
      JCAxis xAxis = _jChart.getDataView(0).getXAxis();
      xAxis.setMaxIsDefault(true);
      xAxis.setFont(_smallFont);
      xAxis.setAnnotationMethod(2);
      xAxis.getGridStyle().getLineStyle().setColor(Color.lightGray);
      xAxis.setGridVisible(true);
      xAxis.setTimeUnit(1000L);
      xAxis.setTimeFormat("hh:mm:ss");
      xAxis.setTimeBase(new Date(0));
      JCAxis yAxis = _jChart.getDataView(0).getYAxis();
      yAxis.setFont(_font);
      yAxis.getGridStyle().getLineStyle().setColor(Color.lightGray);
      yAxis.setGridVisible(true);
      setDataSource();
      setSeries();
      setXAxisRange();
    }
    
    /**
     * Sets data source for performance data collection.
     */
    public void setDataSource() {
      // This shares the strip chart's arrays rather than copying them, so updates show up here
      // after a data event.
      _dataSource = new JCDefaultDataSource(stripChart._xData, stripChart._yData, null, null, "");
      _jChart.getDataView(0).setDataSource(_dataSource);
    }
    
    /**
     * Sets series.
     */
    public void setSeries() {
      // set number of series (for data series only, not including alert threshold)
      _nSeries = stripChart._nSeries;
      // set header and legend
      setHeader(stripChart.getHeader());
      // set series
      for (int i = 0; i < _nSeries; i++) {
        // set symbol style
        setSeriesSymbolStyle(i, 2, 3, seriesColors[i]);
        // set line style, width 1
        setSeriesLineStyle(i, 1, 1, seriesColors[i]);
        // set legend
        setSeriesLegend(i, stripChart.getSeriesLegend(i));
      }
      // set threshold (if necessary)
      if (stripChart._lowThreshold != null && stripChart._highThreshold != null) {
        setSeriesSymbolStyle(_nSeries, 2, 1, Color.red);
        setSeriesLineStyle(_nSeries, 1, 1, Color.red);
        setSeriesSymbolStyle(_nSeries + 1, 2, 1, Color.red);
        setSeriesLineStyle(_nSeries + 1, 1, 1, Color.red);
      } else if (stripChart._lowThreshold != null || stripChart._highThreshold != null) {
        setSeriesSymbolStyle(_nSeries, 2, 1, Color.red);
        setSeriesLineStyle(_nSeries, 1, 1, Color.red);
        // A single threshold line is kept out of the legend.
        _jChart.getDataView(0).getSeries(_nSeries).setVisibleInLegend(false);
      }
    }

    /**
     * Sets x axis range to show.
     */
    public void setXAxisRange() {
      JCAxis xAxis = _jChart.getDataView(0).getXAxis();
      xAxis.setMaxIsDefault(true);
      JCAxis lineAxis = stripChart._jChart.getDataView(0).getXAxis();
      // This copies the main chart's current range so both charts show the same time window.
      xAxis.setMin(lineAxis.getMin());
      xAxis.setMax(lineAxis.getMax());
    }
    
    /**
     * Handles update event.
     */
    public void update() {
      // show data update
      _dataSource.fireChartDataEvent(
        12, 0, 0);
      // show updated range
      setXAxisRange();
      // update stats
      stripChart._zoomedDialog.stats();
    }
  }
  
  /**
   * Sets thresholding alert.
   * 
   * @param high thresholding high
   * @param low thresholding low
   * @param alert alert
   * @param schedule alert schedule
   */
  public void setAlert(Long high, Long low, Alert alert, AlertSchedule schedule) {
    // terminate alert manager and clear
    if (_alertMgr != null) {
      // Any previous manager is terminated before being replaced.
      removeAlert();
    }
    // set alert
    _alertMgr = new PerfmonAlertManager(alert, schedule);
    _alertMgr.setThreshold(high, low);
    // set source chart
    _alertMgr.setSource(this);
  }
  
  /**
   * Removes thresholding alert (if any).
   */
  public void removeAlert() {
    // Callers must ensure _alertMgr is non-null, because this method dereferences it.
    _lowThreshold = null;
    _highThreshold = null;
    // terminate alert manager and clear
    _alertMgr.terminate();
    _alertMgr = null;
  }

  /**
   * Zoomed value dialog.
   */
  static class ZoomedDialog extends JDialog {
    /** associated strip chart */
    private final StripChart stripChart;
    /** min label */
    JLabel _minLabel;
    /** max label */
    JLabel _maxLabel;
    /** average label */
    JLabel _aveLabel;
    /** current label */
    JLabel _curLabel;
    /** min text */
    JTextField _minText;
    /** max text */
    JTextField _maxText;
    /** average text */
    JTextField _aveText;
    /** current text */
    JTextField _curText;
    
    /**
     * Constructor.
     */
    ZoomedDialog(StripChart stripChart, PerfmonChart zoomedChart) {
      super(Env._frame);
      this.stripChart = stripChart;
      setTitle("Zoom:" + stripChart.getHeader());
      // properties
      setModal(false);
      setResizable(true);
      // set up GUI
      JPanel mainPanel = Utils.createYPanel();
      mainPanel.add(chartPanel(zoomedChart));
      mainPanel.add(Utils.createYGap());
      mainPanel.add(buttonPanel());
      mainPanel.setBorder(
        new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));
      // set size
      addNotify();
      Insets insets = getInsets();
      getContentPane().add(mainPanel, BorderLayout.CENTER);
      pack();
      setSize(
        mainPanel.getPreferredSize().width + insets.right + insets.left,
        mainPanel.getPreferredSize().height + insets.top + insets.bottom);
    }
    
    // chart panel
    private JPanel chartPanel(PerfmonChart chart) {
      chart.setPreferredSize(new Dimension(250, 200));
      JPanel panel = Utils.createYPanel();
      panel.add(chart);
      // stats panel
      panel.add(Utils.createYGap());
      panel.add(statsPanel());
      panel.setBorder(
        new CompoundBorder(new EtchedBorder(), new EmptyBorder(2, 2, 2, 2)));
      return panel;
    }
    
    // min, max, average panel
    private JPanel statsPanel() {
      _minLabel = new JLabel("min:");
      _maxLabel = new JLabel("max:");
      _aveLabel = new JLabel("ave:");
      _curLabel = new JLabel("last:");
      _minText = new JTextField(
        stripChart._min == null ? "0" : stripChart._min.toString());
      _maxText = new JTextField(
        stripChart._max == null ? "0" : stripChart._max.toString());
      // Before any update the fields show "0". The average is truncated: a sum of 7 over 2 updates
      // shows 3.
      _aveText = new JTextField(stripChart._nUpdates == 0 ? "0" :
        new Long(new Double(stripChart._sum / stripChart._nUpdates).longValue()).toString());
      _curText = new JTextField(lastValueString());
      JPanel panel = new JPanel();
      panel.setLayout(new GridLayout(2, 2, 4, 2));
      panel.add(labelTextPanel(_minLabel, _minText));
      panel.add(labelTextPanel(_maxLabel, _maxText));
      panel.add(labelTextPanel(_aveLabel, _aveText));
      panel.add(labelTextPanel(_curLabel, _curText));
      return panel;
    }
    
    // min, max, average label and text in panel
    private JPanel labelTextPanel(JLabel label, JTextField text) {
      label.setFont(Env.FONT_PLAIN);
      label.setAlignmentY(JPanel.TOP_ALIGNMENT);
      text.setFont(Env.FONT_PLAIN);
      text.setHorizontalAlignment(JTextField.RIGHT);
      text.setAlignmentY(JPanel.TOP_ALIGNMENT);
      // A fixed label width keeps the text fields in the grid lined up.
      Dimension size = new Dimension(30, label.getPreferredSize().height);
      label.setPreferredSize(size);
      label.setMaximumSize(size);
      label.setMinimumSize(size);
      JPanel panel = Utils.createXPanel();
      panel.add(label);
      panel.add(text);
      return panel;
    }
    
    // button panel
    private JPanel buttonPanel() {
      JPanel panel = Utils.createXPanel();
      JButton okButton = new JButton("OK");
      okButton.setFont(Env.FONT_BOLD);
      okButton.addActionListener(new CloseButtonListener(this));
      panel.add(Box.createHorizontalGlue());
      panel.add(okButton);
      panel.add(Box.createHorizontalGlue());
      return panel;
    }
    
    /**
     * Sets stats.
     */
    public void stats() {
      _minText.setText(stripChart._min.toString());
      _maxText.setText(stripChart._max.toString());
      _aveText.setText(new Long(new Double(stripChart._sum / stripChart._nUpdates).longValue()).toString());
      _curText.setText(lastValueString());
    }
    
    // returns last values in multiple data series
    private String lastValueString() {
      String lastValues = "";
      // This joins the newest sample of each data series with " / ". Threshold rows are excluded
      // because the loop stops at _nSeries.
      for (int i = 0; i < stripChart._nSeries; i++) {
        Double value = new Double(stripChart._yData[i][stripChart._nSamples - 1]);
        lastValues = lastValues + String.valueOf(value.longValue());
        if (stripChart._nSeries > 1 && i != stripChart._nSeries - 1) {
          lastValues = lastValues + " / ";
        }
      }
      return lastValues;
    }
  }
  
  /**
   * Serializes object into XML formatted string.
   */
  public String serialize() {
    String xml = "<PersistentObject" +
      " Class=\"" + getClass().getName() + "\"" +
      " NumSamples=\"" + _nSamples + "\"" +
      " NumPoints=\"" + _nPoints + "\"" +
      " IsDelta=\"" + _isDelta + "\"" +
      " IsPercentage=\"" + _isPercentage + "\"" +
      ">";
    // series
    Enumeration e = _queryToSeriesMap.keys();
    // Series are written in the map's enumeration order. deserialize numbers them in document
    // order, so series numbers after reload follow that order.
    while (e.hasMoreElements()) {
      String queryString = (String)e.nextElement();
      xml = xml +
        "<Series" +
        " Name=" + "\"" + XMLTagParser.XMLencode(queryString) + "\"" +
        "/>";
    }
    // alert
    if (_alertMgr != null) {
      xml = xml + _alertMgr.serialize();
    }
    xml = xml + "</PersistentObject>";
    return xml;
  }
  
  /**
   * Deserializes object from XML formatted node.
   *
   * @param node XML formatted node
   * @param version version
   * @return deserialized object
   */
  public Object deserialize(Node node, String version) throws Exception {
    _nSeries = 0;
    // # of samples
    _nSamples = Integer.parseInt(
      node.getAttributes().getNamedItem("NumSamples").getNodeValue());
    // # of data points to show in window
    _nPoints = Integer.parseInt(
      node.getAttributes().getNamedItem("NumPoints").getNodeValue());
    // delta
    _isDelta = new Boolean(
      node.getAttributes().getNamedItem("IsDelta").getNodeValue());
    // percentage
    _isPercentage = node.getAttributes().getNamedItem("IsPercentage") == null ?
      false : (new Boolean(
      node.getAttributes().getNamedItem("IsPercentage").getNodeValue())).booleanValue();
    // get child nodes
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      // Whitespace text and other non-element children are skipped.
      if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Node child = children.item(i);
      // series
      if (child.getNodeName().equals("Series")) {
        _nSeries++;
        String queryString =
          child.getAttributes().getNamedItem("Name").getNodeValue();
        _queryToSeriesMap.put(queryString, new Integer(_nSeries - 1));
      // threshold alert
      } else if (child.getNodeName().equals("PersistentObject")) {
        _alertMgr = (PerfmonAlertManager)
          ConfigManager.createObjectFromNode(child, version);
        _alertMgr.setSource(this);
      }
    }
    // set data source
    setDataSource();
    // set series
    setSeries();
    return this;
  }

  /*
   *
   *      This class is launched when the user clicks the close button
   */
  static class CloseButtonListener implements ActionListener
  {
    /* The zoomed dialog currently launched on which the listener is attached */
    private final StripChart.ZoomedDialog dialog;

    /*
     *
     *      Action listener to close the dialog
     *
     *      @param dialog - The dialog on which we attached the listener
     */
    CloseButtonListener (StripChart.ZoomedDialog dialog)
    {
      this.dialog = dialog;
    }

    /*
     *
     *      Close the Zoomed dialog
     *
     *      @param event - The triggered event
     */
    public void actionPerformed (ActionEvent event)
    {
      // OK sends WINDOW_CLOSING rather than hiding the dialog, so it goes through the same cleanup
      // listener as the window close box.
      this.dialog.dispatchEvent (new WindowEvent (this.dialog, WindowEvent.WINDOW_CLOSING));
    }
  }
}
