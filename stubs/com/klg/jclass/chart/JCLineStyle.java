/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.JCLineStyle, drawn by JFreeChart:
 * colour, width and pattern (0 none, 1 solid, any other dashed) of a line.
 */
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class JCLineStyle {
    private final JCChart _chart;
    Color _color;
    int _width = 1;
    int _pattern = 1;

    JCLineStyle(JCChart chart, Color color) {
        _chart = chart;
        _color = color;
    }

    public void setColor(Color color) {
        _color = color;
        _chart.changed();
    }

    public void setWidth(int width) {
        _width = width;
        _chart.changed();
    }

    public void setPattern(int pattern) {
        _pattern = pattern;
        _chart.changed();
    }

    Stroke stroke() {
        return new BasicStroke(_width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f,
            _pattern == 1 ? null : new float[] {3f, 3f}, 0f);
    }
}
