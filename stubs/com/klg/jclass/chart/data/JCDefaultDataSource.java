/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.data.JCDefaultDataSource, drawn by JFreeChart:
 * series i is x[i] (or x[0] when there is one x array for all) against y[i]. The chart reads the arrays
 * themselves, so a caller that fills them in place and fires a data event sees the new values drawn.
 * Series labels and the name (callers pass null and "") are not kept.
 */
package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataSupport;

public class JCDefaultDataSource extends ChartDataSupport {
    private final double[][] _x;
    private final double[][] _y;
    private final String[] _pointLabels;

    public JCDefaultDataSource(double[][] x, double[][] y, String[] pointLabels, String[] seriesLabels, String name) {
        _x = x;
        _y = y;
        _pointLabels = pointLabels;
    }

    public int getNumSeries() {
        return _y.length;
    }

    public double[] getXSeries(int i) {
        return _x[Math.min(i, _x.length - 1)];
    }

    public double[] getYSeries(int i) {
        return _y[i];
    }

    public String[] getPointLabels() {
        return _pointLabels;
    }
}
