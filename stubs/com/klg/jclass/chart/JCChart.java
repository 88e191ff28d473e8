/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.JCChart, drawn by JFreeChart: only what
 * StripChart, PerfmonChart (ZoomedChart) and BHCCChart call. Type 9 is a bar chart, any other an XY line plot.
 * The chart holds a header, the chart area (the plot, see JCChartArea), the legend and a footer.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

import com.klg.jclass.util.legend.JCLegend;

public class JCChart extends JComponent {
    /** chart type: 9 bar chart, otherwise line plot */
    final int _type;
    final ChartDataView _view = new ChartDataView(this);
    private final JLabel _header = new JLabel("", JLabel.CENTER);
    private final JLabel _footer = new JLabel("", JLabel.CENTER);
    private final JCChartArea _chartArea = new JCChartArea(this);
    private final JCLegend _legend = new JCLegend() {
        protected void getItems(Vector labels, Vector colors) {
            ChartDataSupport source = _view._source;
            for (int i = 0; source != null && i < source.getNumSeries(); i++) {
                ChartDataViewSeries series = _view.getSeries(i);
                if (series._visibleInLegend && series._label != null) {
                    labels.addElement(series._label);
                    colors.addElement(_type == 9 ? series._style._fillColor : series._style._lineStyle._color);
                }
            }
        }
    };

    public JCChart(int type) {
        _type = type;
        _header.setVisible(false);
        _footer.setVisible(false);
        _legend.setVisible(false);
        add(_header);
        add(_chartArea);
        add(_legend);
        add(_footer);
    }

    /**
     * The index is ignored, so every index gives the same single view, unlike JClass Chart, which
     * keeps a list of data views.
     */
    public ChartDataView getDataView(int i) {
        return _view;
    }

    public JCChartArea getChartArea() {
        return _chartArea;
    }

    public JCLegend getLegend() {
        return _legend;
    }

    public JComponent getHeader() {
        return _header;
    }

    public JComponent getFooter() {
        return _footer;
    }

    /** A small default size where the caller sets none: the chart fills the room its container gives it. */
    public Dimension getPreferredSize() {
        return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(100, 100);
    }

    public Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : new Dimension(50, 50);
    }

    /** Header on top, footer at the bottom, legend below the plot (anchor 32) or right of it, plot in the rest. */
    public void doLayout() {
        Insets in = getInsets();
        int x = in.left, y = in.top, w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
        int hh = _header.isVisible() ? _header.getPreferredSize().height : 0;
        int fh = _footer.isVisible() ? _footer.getPreferredSize().height : 0;
        _header.setBounds(x, y, w, hh);
        _footer.setBounds(x, y + h - fh, w, fh);
        y += hh;
        h -= hh + fh;
        Dimension l = _legend.isVisible() ? _legend.getPreferredSize() : new Dimension(0, 0);
        if (_legend.getAnchor() == 32) {
            _legend.setBounds(x, y + h - l.height, w, l.height);
            h -= l.height;
        } else {
            _legend.setBounds(x + w - l.width, y, l.width, h);
            w -= l.width;
        }
        _chartArea.setBounds(x, y, w, h);
    }

    /** Lays out and redraws after a change of data, style or axis. */
    void changed() {
        revalidate();
        repaint();
    }
}
