/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.JCSymbolStyle, drawn by JFreeChart:
 * the point symbol of a series (shape 0 none, any other a filled square), its size and colour.
 */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCSymbolStyle {
    private final JCChart _chart;
    int _shape = 0;
    int _size = 6;
    Color _color;

    JCSymbolStyle(JCChart chart, Color color) {
        _chart = chart;
        _color = color;
    }

    public void setShape(int shape) {
        _shape = shape;
        _chart.changed();
    }

    public void setSize(int size) {
        _size = size;
        _chart.changed();
    }

    public void setColor(Color color) {
        _color = color;
        _chart.changed();
    }
}
