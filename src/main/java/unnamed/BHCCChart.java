/*
 * Bar chart panel showing calls attempted and completed per time slot for one BHCC. The
 * constructor styles the axes, legend and header once. setData rebuilds a two-column table model
 * from the BHCC's records and installs it as the chart's data source, so it can be called again on
 * each refresh.
 */
package unnamed;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCBarChartFormat;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.data.JCChartSwingDataSource;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/** This class is the chart display for the call completion for a certain call manager.
 */
class BHCCChart extends JPanel
{
  /**
   * Column names of the table model, in the same order as the two values in each row.
   */
  private  String[] seriesLabels = {"Call Attempted","Call Completed"};
  JCChart _jChart;
  BHCCChart()
  {
    setLayout(new BorderLayout());
    // bar chart
    _jChart = new JCChart(9);
    _jChart.getChartArea().getPlotArea().setBackground(Color.black);
    _jChart.getChartArea().setOpaque(true);
    _jChart.setPreferredSize(new Dimension(450, 180));
    add(_jChart,BorderLayout.CENTER);
    
    JCAxis xAxis = _jChart.getDataView(0).getXAxis();
    xAxis.setFont(PerfmonChart._smallFont);
    xAxis.getGridStyle().getLineStyle().setColor(Color.lightGray);
    xAxis.setGridVisible(true);
        
    JCAxis yAxis = _jChart.getDataView(0).getYAxis();
    yAxis.setFont(PerfmonChart._font);
    yAxis.getGridStyle().getLineStyle().setColor(Color.lightGray);
    yAxis.setGridVisible(true);
    
    /* Turn the legend on. */
    JCLegend legend=_jChart.getLegend();
    legend.setVisible(true);
    legend.setFont(PerfmonChart._font);
    legend.setAnchor(32);
    legend.setForeground(Color.black);
    legend.setOrientation(0);

    /* hide the header */
    JLabel header=(JLabel)_jChart.getHeader();
    header.setVisible(false);                         
    ((JCBarChartFormat)_jChart.getDataView(0).getChartFormat()).setClusterWidth(50);
  }
  public void setData(BHCC bhcc)
  {
    String[] time;
    Vector vVals = new Vector();
    if (bhcc._callRecords.size() != 0)
    {
      time = new String[bhcc._callRecords.size()];
      for (int i=0; i!=bhcc._callRecords.size(); i++) 
      {
        CallCompletionRecord record = (CallCompletionRecord)bhcc._callRecords.elementAt(i);
        // Timestamps are in seconds, so they are multiplied by 1000 for Date; e.g. 3600 becomes
        // 3,600,000 ms and is shown as hour:minute in the local time zone.
        time[i] = new SimpleDateFormat("HH:mm").format(new Date(record._timestamp*1000));
        // Each row holds attempted then completed, matching seriesLabels.
        Vector values = new Vector();
        values.addElement(new Long(record._callAttempted));
        values.addElement(new Long(record._callCompleted));
        vVals.addElement(values);
      }
    }
    else
    {
      // With no records the chart still gets one row of zeros labelled with the current time, so
      // the data source never has zero rows.
      time = new String[1];
      time[0] = new SimpleDateFormat("HH:mm").format(new Date());
      Vector values = new  Vector();
      values.addElement(new Long(0));
      values.addElement(new Long(0));
      vVals.addElement(values);
    }
    Vector columnNames = new Vector();
    for (int ii=0; ii < seriesLabels.length;ii++){
      columnNames.addElement(seriesLabels[ii]);
    }
    DefaultTableModel model = new DefaultTableModel(vVals, columnNames);
    JCChartSwingDataSource dataSource = new JCChartSwingDataSource (model, time, "");
    _jChart.getDataView(0).setDataSource(dataSource);
    // Series are looked up only after the new source is installed, so labels and fill colours are
    // applied again on every call.
    _jChart.getDataView(0).getSeries(0).setLabel("Call Attempted");
    _jChart.getDataView(0).getSeries(1).setLabel("Call Completed");
    _jChart.getDataView(0).getSeries(0).getStyle().setFillColor(Color.yellow);
    _jChart.getDataView(0).getSeries(1).getStyle().setFillColor(Color.green);
  }
}
