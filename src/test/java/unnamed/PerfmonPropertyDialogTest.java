/*
 * Exercises PerfmonPropertyDialog on the event thread without a main window. For a chart, OK
 * applies the edited samples, points, delta and percentage, while more points than samples is
 * refused with an Error dialog and leaves the chart unchanged. For a counter, the dialog shows the
 * description and host read from a server that only that test starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import astserver.AstServer;

/**
 * The Properties dialogs of a Perfmon counter and of a chart.
 */
public class PerfmonPropertyDialogTest
{
    @Test
    public void theChartDialogsOkChangesSamplesPointsDeltaAndPercentage() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            StripChart chart = new StripChart("\\\\CM1\\System\\Processes");
            PerfmonPropertyDialog dlg = new PerfmonPropertyDialog(chart);
            dlg._samplesText.setText("50");
            dlg._pointsText.setText("10");
            dlg._deltaCheckBox.setSelected(true);
            dlg._percentageCheckBox.setSelected(true);
            Gui.click(dlg, "OK");
            dlg.dispose();
            assertEquals(50, chart.numberOfSamples());
            assertEquals(10, chart.numberOfPoints());
            assertTrue(chart.isDelta());
            assertTrue(chart.isPercentage());
            // The x data arrays are resized to the new 50 samples.
            assertEquals(50, chart._xData[0].length);
        });
    }

    @Test
    public void morePointsThanSamplesIsRefusedAndLeavesTheChart() throws Exception
    {
        // Started before OK so it can press OK on the Error dialog that the refused value raises;
        // joined at the end to be sure it ran.
        Thread answer = Gui.whenShown("Error", d -> Gui.click(d, "OK"));
        SwingUtilities.invokeAndWait(() -> {
            StripChart chart = new StripChart("\\\\CM1\\System\\Processes");
            PerfmonPropertyDialog dlg = new PerfmonPropertyDialog(chart);
            // 500 points, more than the chart's samples.
            dlg._pointsText.setText("500");
            dlg._deltaCheckBox.setSelected(true);
            Gui.click(dlg, "OK");
            dlg.dispose();
            assertEquals(PerfmonChart.NUM_OF_SAMPLES, chart.numberOfSamples());
            assertEquals(PerfmonChart.NUM_OF_POINTS, chart.numberOfPoints());
            // Delta stays off too, although it was valid by itself: the whole edit is dropped.
            assertFalse(chart.isDelta());
        });
        answer.join();
    }

    @Test
    public void theCounterDialogShowsTheDescriptionFromTheServer() throws Exception
    {
        // Only this test needs a server; finally stops it even when an assertion fails.
        AstServer server = AstTestServer.start();
        try {
            SwingUtilities.invokeAndWait(() -> {
                PerfmonPropertyDialog dlg =
                    new PerfmonPropertyDialog(new PerfmonCounter("Processes", "System", "CM1", false));
                assertEquals("Number of processes.", Gui.find(dlg, JTextArea.class, null).getText());
                assertTrue(Gui.find(dlg, javax.swing.JLabel.class, "CM1") != null);
                dlg.dispose();
            });
        }
        finally {
            server.stop();
        }
    }
}
