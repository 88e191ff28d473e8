/*
 * Wraps a JCChart in a panel, with the chart filling the center. Callers set the header, footer,
 * legend and per-series line and symbol styles, and each of these setters reaches into data view 0
 * by series index. The class also holds the display settings every chart shares: sample and point
 * counts, polling interval, and the history, delta and percentage flags. PerfmonChartAction reads
 * isZoomed, canViewHistory and _alertMgr from it to decide which popup menu entries are enabled.
 */
package unnamed;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.chart.JCSymbolStyle;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Node;

class PerfmonChart extends JPanel implements PersistentObject, PerfmonDataSource {

    //  Constants constraints.
    static final int MAX_SERIES    = 3;
    /**
     * Defaults copied into _nSamples and _nPoints; setSamples replaces both of them in one call.
     */
    static final int NUM_OF_SAMPLES = 100;
    static final int NUM_OF_POINTS  = 20;

    //  Chart component.
    JCChart              _jChart;
    JCDefaultDataSource  _dataSource;
    /**
     * Keys are query names, and queryNames returns an enumeration of these keys, so each query is
     * listed at most once.
     */
    Hashtable            _queryToSeriesMap = new Hashtable();
    /**
     * Not assigned in this class; PerfmonChartAction enables "Remove Alert..." only when this is
     * non-null, and getAlert returns it as is.
     */
    PerfmonAlertManager  _alertMgr;
	int                  _nSeries = 0;     //  Number of series allocated
    int                  _nSamples = NUM_OF_SAMPLES;
    int                  _nPoints  = NUM_OF_POINTS;
    int                  _pollingInterval = 10;
	boolean              _isViewHistory = false;
    boolean              _isDelta = false;
    boolean              _isPercentage = false;

    //  Constants.
    static final Font    _font = new Font("Helvetica", Font.PLAIN, 10);
    static final Font    _smallFont = new Font("Helvetica", Font.PLAIN, 9);
    /**
     * Eight colors, to be picked by series position.
     */
    final Color[] seriesColors = {
        Color.green,
        Color.cyan,
        Color.magenta,
        Color.orange,
        Color.pink,
        Color.yellow,
        Color.red,
        Color.black
    };
    private String            _dateTimeFormat = "MM/dd/yy hh:mm a";


    /**
     * chartType goes straight to the JCChart constructor; the plot area is painted black and the
     * chart area made opaque.
     */
    PerfmonChart(int chartType) {
        setLayout(new BorderLayout());

        _jChart = new JCChart(chartType);
        _jChart.getChartArea().getPlotArea().setBackground(Color.black);
        _jChart.getChartArea().setOpaque(true);
        add(_jChart, BorderLayout.CENTER);
    }

    /**
     * Listeners go on the inner chart rather than the panel, because the chart is the panel's only
     * child and fills it, so it is the component that receives mouse events; PerfmonChartAction
     * then walks up from the event source to find this panel.
     */
    public void addMouseListener(MouseListener listener) {
        _jChart.addMouseListener(listener);
    }

    /**
     * Every call also makes the shared legend visible and restyles it, so labelling any one series
     * is enough to show the legend; i must be a valid series index in data view 0.
     */
    public void setSeriesLegend(int i, String label) {
        JCLegend legend = _jChart.getLegend();
        legend.setVisible(true);
        legend.setFont(_font);
        legend.setAnchor(32);
        legend.setForeground(Color.black);
        _jChart.getDataView(0).getSeries(i).setLabel(label);
    }

    public void setSeriesLegendVisible(int i, boolean visible) {
        _jChart.getDataView(0).getSeries(i).setVisibleInLegend(visible);
    }

    /**
     * Changes the symbol style object the series already holds, so the new shape, size and color
     * apply without replacing the style.
     */
    public void setSeriesSymbolStyle(int i, int shape, int size, Color color) {
        JCSymbolStyle symbolOne =
            _jChart.getDataView(0).getSeries(i).getStyle().getSymbolStyle();
        symbolOne.setShape(shape);
        symbolOne.setSize(size);
        symbolOne.setColor(color);
    }

    public void setSeriesLineStyle(int i, int style, int width, Color color) {
        JCLineStyle lineOne =
            _jChart.getDataView(0).getSeries(i).getStyle().getLineStyle();
        lineOne.setPattern(style);
        lineOne.setWidth(width);
        lineOne.setColor(color);
    }

    public String getSeriesLegend(int i) {
        return _jChart.getDataView(0).getSeries(i).getLabel();
    }

    /**
     * Relies on the chart's header component being a JLabel, since the cast fails otherwise;
     * setting any title, even an empty one, also makes the header visible.
     */
    public void setHeader(String title) {
        JLabel label = (JLabel)_jChart.getHeader();
        label.setText(title);
        label.setFont(_font);
        label.setForeground(Color.black);
        label.setVisible(true);
    }

    public String getHeader() {
        JLabel label = (JLabel)_jChart.getHeader();
        return label.getText();
    }

    /**
     * Does the same as setHeader, but for the footer.
     */
    public void setFooter(String title) {
        JLabel label = (JLabel)_jChart.getFooter();
        label.setText(title);
        label.setFont(_font);
        label.setForeground(Color.black);
        label.setVisible(true);
    }

    public void setDelta(boolean isDelta) { _isDelta = isDelta; }

    public void setPercentage(boolean isPercentage) { _isPercentage = isPercentage; }

    public boolean isDelta() { return _isDelta; }

    public boolean isPercentage() { return _isPercentage; }

    //-----------------------------------------------------------
    //  Returns number of samples (interval).
    //-----------------------------------------------------------
    public int numberOfSamples() { return _nSamples; }

    //-----------------------------------------------------------
    //  Returns number of points per sample (interval).
    //-----------------------------------------------------------
    public int numberOfPoints() { return _nPoints; }

    public Enumeration queryNames() {
        return _queryToSeriesMap.keys();
    }

    public void update(String query, Long data, long tickCount) {
    }

    public boolean canAddCounter(String query) {
        return true;
    }

    public void addCounter(String query) {
    }

    /**
     * The value is only stored here.
     */
    public void setPollingInterval(int pollingInterval) {
        _pollingInterval = pollingInterval;
    }

    /**
     * Both counts are replaced together so they stay paired.
     */
    public void setSamples(int nSamples, int nPoints) {
        _nSamples = nSamples;
        _nPoints  = nPoints;
    }

   //---------------------------------------------------------------------------------------
    //  canViewHistory - Returns true if service supports View History.
    //---------------------------------------------------------------------------------------
    public boolean canViewHistory() { 
        return false;
    }

    /**
     * Only stores the flag; the popup menu reads it back to choose between the "View Current" and
     * "View All Data" labels.
     */
    public void setViewHistory(boolean isViewHistory) {
        _isViewHistory = isViewHistory;
    }

    public boolean isViewHistory() { return _isViewHistory; }

    public void zoom() {
    }

    public boolean isZoomed() {
        return false;
    }

    public void setAlert(Long low, Long high, Alert alert, AlertSchedule schedule) {
    }

    public void removeAlert() {
    }

    public PerfmonAlertManager getAlert() {
        return _alertMgr;
    }

    public void terminate() {
	}

    public String serialize() {
        return null;
    }

    public Object deserialize(Node node, String version) throws Exception {
        return null;
    }
}
