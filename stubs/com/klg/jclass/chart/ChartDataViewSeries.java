/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.ChartDataViewSeries, drawn by JFreeChart:
 * a series' legend label, legend visibility and style.
 */
package com.klg.jclass.chart;

import java.awt.Color;

public class ChartDataViewSeries {
    private final JCChart _chart;
    String _label;
    boolean _visibleInLegend = true;
    final JCChartStyle _style;

    ChartDataViewSeries(JCChart chart, Color color) {
        _chart = chart;
        _style = new JCChartStyle(chart, color);
    }

    public void setLabel(String label) {
        _label = label;
        _chart.changed();
    }

    public String getLabel() {
        return _label;
    }

    public void setVisibleInLegend(boolean visible) {
        _visibleInLegend = visible;
        _chart.changed();
    }

    public JCChartStyle getStyle() {
        return _style;
    }
}
