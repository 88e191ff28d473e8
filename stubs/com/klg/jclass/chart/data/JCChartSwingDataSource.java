/*
 * Stand-in for JClass Chart (KL Group), com.klg.jclass.chart.data.JCChartSwingDataSource, drawn by JFreeChart:
 * a TableModel as chart data. As BHCCChart lays its model out, each column is a series and each row a point;
 * the x value of a point is its row number and pointLabels name the points. The name is not kept.
 */
package com.klg.jclass.chart.data;

import javax.swing.table.TableModel;

import com.klg.jclass.chart.ChartDataSupport;

public class JCChartSwingDataSource extends ChartDataSupport {
    private final TableModel _model;
    private final String[] _pointLabels;

    public JCChartSwingDataSource(TableModel model, String[] pointLabels, String name) {
        _model = model;
        _pointLabels = pointLabels;
    }

    public int getNumSeries() {
        return _model.getColumnCount();
    }

    public double[] getXSeries(int i) {
        double[] x = new double[_model.getRowCount()];
        for (int p = 0; p < x.length; p++) {
            x[p] = p;
        }
        return x;
    }

    public double[] getYSeries(int i) {
        double[] y = new double[_model.getRowCount()];
        for (int p = 0; p < y.length; p++) {
            y[p] = ((Number)_model.getValueAt(p, i)).doubleValue();
        }
        return y;
    }

    public String[] getPointLabels() {
        return _pointLabels;
    }
}
