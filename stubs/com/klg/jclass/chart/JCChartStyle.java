/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.JCChartStyle, drawn by JFreeChart:
 * line style, symbol style and fill (bar) colour of a series or grid.
 */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCChartStyle {
    private final JCChart _chart;
    final JCLineStyle _lineStyle;
    final JCSymbolStyle _symbolStyle;
    Color _fillColor;

    JCChartStyle(JCChart chart, Color color) {
        _chart = chart;
        _lineStyle = new JCLineStyle(chart, color);
        _symbolStyle = new JCSymbolStyle(chart, color);
        _fillColor = color;
    }

    public JCLineStyle getLineStyle() {
        return _lineStyle;
    }

    public JCSymbolStyle getSymbolStyle() {
        return _symbolStyle;
    }

    public void setFillColor(Color color) {
        _fillColor = color;
        _chart.changed();
    }
}
