/*
 * Both tests build the StripChart on the Swing event thread with invokeAndWait and then check its
 * state from the test thread. The first test feeds five timed samples. It then lays the chart out,
 * paints its chart area into a 300 by 200 off-screen image and counts the greenish pixels. The
 * second test adds three counter paths and compares each series' legend with the full path.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A strip chart fed samples as PerfmonMonitorChartPanel.populateData feeds it holds them in its data source
 * and its plot draws them (in its first series colour, green, on black).
 */
public class StripChartTest
{
    @Test
    public void samplesEndInDataSourceAndPlot() throws Exception
    {
        // At run time this is \\cm1\Processor(_Total)\% Processor Time, since every doubled
        // backslash in the literal is one character.
        final String query = "\\\\cm1\\Processor(_Total)\\% Processor Time";
        final long[] values = {10, 40, 25, 60, 35};
        final long now = System.currentTimeMillis() / 1000;
        // A one-element array hands the chart out of the lambda, because a lambda can only capture
        // effectively final locals.
        final StripChart[] chart = new StripChart[1];
        final BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            chart[0] = new StripChart(query);
            for (int i = 0; i < values.length; i++) {
                chart[0].update(query, Long.valueOf(values[i]), now + i * 10);
            }
            chart[0].setSize(image.getWidth(), image.getHeight());
            // setSize alone lays nothing out, so the outer panel and then the inner chart are laid
            // out to give the chart area its bounds before it paints.
            chart[0].doLayout();
            chart[0]._jChart.doLayout();
            Graphics2D g = image.createGraphics();
            chart[0]._jChart.getChartArea().paint(g);
            g.dispose();
        });
        double[] y = chart[0]._dataSource.getYSeries(0);
        // Only the last five y values are compared, so earlier slots in the series do not matter;
        // a delta of 0 demands exact equality.
        assertArrayEquals(new double[] {10, 40, 25, 60, 35}, Arrays.copyOfRange(y, y.length - 5, y.length), 0);
        double[] x = chart[0]._dataSource.getXSeries(0);
        assertEquals(now + 40, x[x.length - 1], 0);
        int green = 0;
        for (int px = 0; px < image.getWidth(); px++) {
            for (int py = 0; py < image.getHeight(); py++) {
                int rgb = image.getRGB(px, py);
                // Shifting by 8 gives green, by 16 red, and no shift blue; for example, 0x00C800
                // counts (green 200, red 0, blue 0).
                green += (rgb >> 8 & 0xff) > 100 && (rgb >> 16 & 0xff) < 60 && (rgb & 0xff) < 60 ? 1 : 0;
            }
        }
        assertTrue("series pixels: " + green, green > 100);
    }

    @Test
    public void aNameSharedByTwoOfThreeSeriesStaysInEachLegend() throws Exception
    {
        // host, object and counter each differ in one series, so no name is common to all three
        final String[] queries = {"\\\\CM1\\System\\Processes", "\\\\CM1\\Memory\\Threads", "\\\\CM2\\System\\Threads"};
        final StripChart[] chart = new StripChart[1];
        SwingUtilities.invokeAndWait(() -> {
            chart[0] = new StripChart(queries[0]);
            chart[0].addCounter(queries[1]);
            chart[0].addCounter(queries[2]);
        });
        for (String query : queries) {
            int series = ((Integer)chart[0]._queryToSeriesMap.get(query)).intValue();
            // The expected legend drops the leading two backslashes and turns the rest into
            // commas, e.g. \\CM1\System\Processes gives CM1,System,Processes.
            assertEquals(query.substring(2).replace('\\', ','), chart[0].getSeriesLegend(series));
        }
    }
}
