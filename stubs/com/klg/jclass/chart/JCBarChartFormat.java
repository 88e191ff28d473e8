/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.JCBarChartFormat, drawn by JFreeChart:
 * the cluster width, the percentage of a point's slot that its bars take.
 */
package com.klg.jclass.chart;

public class JCBarChartFormat {
    private final JCChart _chart;
    int _clusterWidth = 80;

    JCBarChartFormat(JCChart chart) {
        _chart = chart;
    }

    public void setClusterWidth(int clusterWidth) {
        _clusterWidth = clusterWidth;
        _chart.changed();
    }
}
