/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.JCAxis, drawn by JFreeChart: visible range,
 * time labels (annotation method 2: a value v is the time timeBase + v * timeUnit milliseconds, shown in
 * timeFormat), grid and tick label font of an axis.
 */
package com.klg.jclass.chart;

import java.util.Date;

public class JCAxis extends ChartInteriorRegion {
    private final boolean _isX;
    double _min;
    double _max;
    boolean _minIsDefault = true;
    boolean _maxIsDefault = true;
    int _annotationMethod = 0;
    Date _timeBase = new Date(0);
    long _timeUnit = 1000;
    String _timeFormat = "HH:mm:ss";
    boolean _gridVisible = false;
    final JCChartStyle _gridStyle;

    JCAxis(JCChart chart, boolean isX) {
        super(chart);
        _isX = isX;
        _gridStyle = new JCChartStyle(chart, java.awt.Color.gray);
    }

    public void setMin(double min) {
        _min = min;
        _minIsDefault = false;
        _chart.changed();
    }

    public void setMax(double max) {
        _max = max;
        _maxIsDefault = false;
        _chart.changed();
    }

    /** The set minimum, or by default the smallest value of the data. */
    public double getMin() {
        return _minIsDefault ? bound(false) : _min;
    }

    /** The set maximum, or by default the largest value of the data. */
    public double getMax() {
        return _maxIsDefault ? bound(true) : _max;
    }

    public void setMaxIsDefault(boolean isDefault) {
        _maxIsDefault = isDefault;
        _chart.changed();
    }

    public void setAnnotationMethod(int method) {
        _annotationMethod = method;
        _chart.changed();
    }

    public void setTimeBase(Date timeBase) {
        _timeBase = timeBase;
        _chart.changed();
    }

    public void setTimeUnit(long timeUnit) {
        _timeUnit = timeUnit;
        _chart.changed();
    }

    public void setTimeFormat(String timeFormat) {
        _timeFormat = timeFormat;
        _chart.changed();
    }

    public void setGridVisible(boolean visible) {
        _gridVisible = visible;
        _chart.changed();
    }

    public JCChartStyle getGridStyle() {
        return _gridStyle;
    }

    /** The value as JFreeChart plots it: milliseconds for time labels. */
    double toPlot(double v) {
        return _annotationMethod == 2 ? _timeBase.getTime() + v * _timeUnit : v;
    }

    private double bound(boolean max) {
        ChartDataSupport source = _chart._view._source;
        double b = max ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        for (int i = 0; source != null && i < source.getNumSeries(); i++) {
            double[] values = _isX ? source.getXSeries(i) : source.getYSeries(i);
            for (int p = 0; p < values.length; p++) {
                b = max ? Math.max(b, values[p]) : Math.min(b, values[p]);
            }
        }
        return Double.isInfinite(b) ? 0 : b;
    }
}
