/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.ChartDataView, drawn by JFreeChart: the data source,
 * axes, series styles and bar format of the chart's one data view.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.util.Vector;

public class ChartDataView {
    private static final Color[] COLORS = {Color.red, Color.blue, Color.green, Color.orange, Color.magenta};
    final JCChart _chart;
    ChartDataSupport _source;
    final JCAxis _xAxis;
    final JCAxis _yAxis;
    final JCBarChartFormat _barFormat;
    private final Vector _series = new Vector();

    ChartDataView(JCChart chart) {
        _chart = chart;
        _xAxis = new JCAxis(chart, true);
        _yAxis = new JCAxis(chart, false);
        _barFormat = new JCBarChartFormat(chart);
    }

    /** Shows the source; the chart redraws whenever the source fires a data event. */
    public void setDataSource(ChartDataSupport source) {
        _source = source;
        source.addChartDataListener(_chart);
        _chart.changed();
    }

    public JCAxis getXAxis() {
        return _xAxis;
    }

    public JCAxis getYAxis() {
        return _yAxis;
    }

    /** Series styles are kept by index across data sources. */
    public ChartDataViewSeries getSeries(int i) {
        synchronized (_series) {
            while (_series.size() <= i) {
                _series.addElement(new ChartDataViewSeries(_chart, COLORS[_series.size() % COLORS.length]));
            }
            return (ChartDataViewSeries)_series.elementAt(i);
        }
    }

    /** The bar chart format (JCBarChartFormat). */
    public Object getChartFormat() {
        return _barFormat;
    }
}
