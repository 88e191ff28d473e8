/*
 * Opens the CallManager information dialog on the event thread for host CM2 of a local
 * AstTestServer and checks the host shown, its roles and its up time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import astserver.AstServer;

/**
 * The CallManager information dialog against the monitoring-server stand-in.
 */
public class CmInfoDialogTest
{
    @Test
    public void openedForAHostItShowsTheHostItsRolesAndItsUpTime() throws Exception
    {
        AstServer server = AstTestServer.start();
        try {
            // Assertion failures inside invokeAndWait reach the test as an
            // InvocationTargetException; finally stops the server either way.
            SwingUtilities.invokeAndWait(() -> {
                new ClusterDomTree();
                CmInfoDialog dlg = new CmInfoDialog();
                dlg.setSelectedHost("CM2");   // CallManager and CTI, up 432000 s (5 days) at the start
                assertEquals("CM2", dlg._hostCombo.getSelectedItem().toString());
                assertEquals("Yes", dlg._ccmLabel.getText());
                assertEquals("No", dlg._publisherLabel.getText());
                assertEquals("No", dlg._tftpLabel.getText());
                assertEquals("Yes", dlg._ctiLabel.getText());
                // The "00:0" prefix allows up to nine minutes since the server started.
                assertTrue(dlg._upTimeLabel.getText(), dlg._upTimeLabel.getText().startsWith("5 Days 00:0"));
                dlg.dispose();
            });
        }
        finally {
            server.stop();
        }
    }
}
