/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.ChartDataSupport, drawn by JFreeChart:
 * a chart data source. Series i has the x values getXSeries(i) and the y values getYSeries(i);
 * fireChartDataEvent makes the charts showing the source redraw from its current contents.
 */
package com.klg.jclass.chart;

import java.util.Vector;

public abstract class ChartDataSupport {
    private final Vector _charts = new Vector();

    public abstract int getNumSeries();

    public abstract double[] getXSeries(int i);

    public abstract double[] getYSeries(int i);

    /** Labels of the points (x axis of a bar chart), or null. */
    public abstract String[] getPointLabels();

    void addChartDataListener(JCChart chart) {
        if (!_charts.contains(chart)) {
            _charts.addElement(chart);
        }
    }

    /** Any event type (callers send 12, reload) redraws the charts from the data. */
    public void fireChartDataEvent(int type, int series, int point) {
        for (int i = 0; i < _charts.size(); i++) {
            ((JCChart)_charts.elementAt(i)).changed();
        }
    }
}
