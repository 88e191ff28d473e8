/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.JCChartArea, drawn by JFreeChart: the part of
 * the chart that holds the plot. Each paint builds a JFreeChart XYPlot from the data view's current data
 * source, axes and series styles (lines and symbols, or clustered bars for type 9) and draws it.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.ClusteredXYBarRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class JCChartArea extends JComponent {
    private final JCChart _chart;
    /** holds the plot background colour */
    private final JPanel _plotArea = new JPanel();

    JCChartArea(JCChart chart) {
        _chart = chart;
    }

    public JComponent getPlotArea() {
        return _plotArea;
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        ChartDataView view = _chart._view;
        ChartDataSupport source = view._source;
        if (source == null) {
            return;
        }
        boolean isBar = _chart._type == 9;
        XYSeriesCollection data = new XYSeriesCollection();
        for (int i = 0; i < source.getNumSeries(); i++) {
            double[] x = source.getXSeries(i);
            double[] y = source.getYSeries(i);
            XYSeries series = new XYSeries(Integer.valueOf(i), false, true);
            for (int p = 0; p < Math.min(x.length, y.length); p++) {
                series.add(view._xAxis.toPlot(x[p]), view._yAxis.toPlot(y[p]), false);
            }
            data.addSeries(series);
        }
        XYDataset dataset = data;
        XYItemRenderer renderer;
        if (isBar) {
            dataset = new XYBarDataset(data, view._barFormat._clusterWidth / 100.0);
            ClusteredXYBarRenderer bars = new ClusteredXYBarRenderer();
            bars.setBarPainter(new StandardXYBarPainter());
            bars.setShadowVisible(false);
            for (int i = 0; i < source.getNumSeries(); i++) {
                bars.setSeriesPaint(i, view.getSeries(i)._style._fillColor);
            }
            renderer = bars;
        } else {
            XYLineAndShapeRenderer lines = new XYLineAndShapeRenderer();
            lines.setUseFillPaint(true);
            for (int i = 0; i < source.getNumSeries(); i++) {
                JCChartStyle style = view.getSeries(i)._style;
                double size = style._symbolStyle._size;
                lines.setSeriesPaint(i, style._lineStyle._color);
                lines.setSeriesStroke(i, style._lineStyle.stroke());
                lines.setSeriesLinesVisible(i, style._lineStyle._pattern != 0);
                lines.setSeriesShapesVisible(i, style._symbolStyle._shape != 0);
                lines.setSeriesShape(i, new Rectangle2D.Double(-size / 2, -size / 2, size, size));
                lines.setSeriesFillPaint(i, style._symbolStyle._color);
            }
            renderer = lines;
        }
        String[] pointLabels = isBar ? source.getPointLabels() : null;
        XYPlot plot = new XYPlot(dataset, axis(view._xAxis, pointLabels), axis(view._yAxis, null), renderer);
        plot.setBackgroundPaint(_plotArea.getBackground());
        plot.setDomainGridlinesVisible(view._xAxis._gridVisible);
        plot.setDomainGridlinePaint(view._xAxis._gridStyle._lineStyle._color);
        plot.setDomainGridlineStroke(view._xAxis._gridStyle._lineStyle.stroke());
        plot.setRangeGridlinesVisible(view._yAxis._gridVisible);
        plot.setRangeGridlinePaint(view._yAxis._gridStyle._lineStyle._color);
        plot.setRangeGridlineStroke(view._yAxis._gridStyle._lineStyle.stroke());
        range(view._xAxis, plot.getDomainAxis());
        range(view._yAxis, plot.getRangeAxis());
        JFreeChart chart = new JFreeChart(null, null, plot, false);
        chart.setBackgroundPaint(null);
        chart.draw((Graphics2D)g, new Rectangle(0, 0, getWidth(), getHeight()));
    }

    /** JFreeChart axis for an axis: point labels, clock times (annotation method 2) or numbers. */
    private ValueAxis axis(JCAxis a, String[] pointLabels) {
        ValueAxis axis;
        if (pointLabels != null) {
            SymbolAxis symbols = new SymbolAxis(null, pointLabels);
            symbols.setGridBandsVisible(false);
            axis = symbols;
        } else if (a._annotationMethod == 2) {
            DateAxis dates = new DateAxis();
            dates.setDateFormatOverride(new SimpleDateFormat(a._timeFormat));
            axis = dates;
        } else {
            axis = new NumberAxis();
        }
        if (a._font != null) {
            axis.setTickLabelFont(a._font);
        }
        return axis;
    }

    /** Sets the bounds that are not default (after the axis has taken its range from the data). */
    private void range(JCAxis a, ValueAxis axis) {
        if (!a._minIsDefault) {
            axis.setLowerBound(a.toPlot(a._min));
        }
        if (!a._maxIsDefault) {
            axis.setUpperBound(a.toPlot(a._max));
        }
    }
}
