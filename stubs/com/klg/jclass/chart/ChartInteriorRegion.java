/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.ChartInteriorRegion, drawn by JFreeChart:
 * the font of a chart part (the axes' tick labels).
 */
package com.klg.jclass.chart;

import java.awt.Font;

public class ChartInteriorRegion {
    final JCChart _chart;
    Font _font;

    ChartInteriorRegion(JCChart chart) {
        _chart = chart;
    }

    public void setFont(Font font) {
        _font = font;
        _chart.changed();
    }
}
