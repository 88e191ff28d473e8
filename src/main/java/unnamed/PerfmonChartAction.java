/*
 * Handles mouse input on each chart: the popup gesture opens a context menu and a double click
 * zooms. The popup finds the PerfmonChart that contains the clicked component and builds menu
 * items whose listeners act either on that chart or on the owning PerfmonMonitorChartPanel. Each
 * item is enabled from the chart's current state. The menu is then placed so that it stays inside
 * the MainPanel ancestor.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class PerfmonChartAction extends MouseAdapter {

    /**
     * Owner of the charts; "Remove" calls it, and the main window is found by walking up from it.
     */
    PerfmonMonitorChartPanel   _perfmonMonitorPanel;

    //-----------------------------------------------------------
    //  Constructor.
    //-----------------------------------------------------------
    PerfmonChartAction(PerfmonMonitorChartPanel panel) {
        _perfmonMonitorPanel = panel;
    }

	/**
	 * The popup gesture is checked on both press and release because platforms differ in which of
	 * the two events reports isPopupTrigger.
	 */
	public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            popup(e);
        }
	}

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            popup(e);
        }
        else if (e.getClickCount() == 2) {
            defaultAction(e);
        }
    }

    /**
     * Events come from the inner JCChart, so the enclosing PerfmonChart is found by walking up the
     * ancestors; if there is none, no menu is shown.
     */
    private void popup(MouseEvent e) {
        final PerfmonChart chart =
            (PerfmonChart)SwingUtilities.getAncestorOfClass(PerfmonChart.class, (Component)e.getSource());

        if (chart == null) {
            return;
        }

        //  Construct popup menu.
        JPopupMenu menu = new JPopupMenu();
        JMenuItem zoomMenuItem = Utils.constructMenuItem("Zoom...", Env.FONT_BOLD, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chart.zoom();
                }
            });
        // The label is chosen from the history state at the moment the menu is built, and the
        // action flips that state.
        JMenuItem viewHistoryMenuItem = Utils.constructMenuItem(chart.isViewHistory() ? "View Current" : "View All Data", Env.FONT_PLAIN,
             new ActionListener() {
                 public void actionPerformed(ActionEvent e) {
                     chart.setViewHistory(!chart.isViewHistory());
                 }
             });
		JMenuItem thresholdMenuItem = Utils.constructMenuItem("Alert/Threshold...", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PerfmonThresholdDialog dialog = new PerfmonThresholdDialog(chart);
					dialog.addWindowListener(new WindowAdapter() {
							public void windowClosing(WindowEvent e) {
								JDialog dialog = (JDialog)e.getSource();
								dialog.setVisible(false);
								dialog.dispose();
							}
						});
			        dialog.setLocationRelativeTo(Env._parentFrame);
                    dialog.setVisible(true);
				}
			});
        JMenuItem removeAlertMenuItem = Utils.constructMenuItem("Remove Alert...", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chart.removeAlert();
                }
            });
        JMenuItem removeMenuItem = Utils.constructMenuItem("Remove", Env.FONT_PLAIN, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _perfmonMonitorPanel.removeChart(chart); 
            }
        });
        JMenuItem propertiesMenuItem = Utils.constructMenuItem("Properties", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The wait cursor covers only the construction of the dialog and is restored
                    // before the dialog is shown.
                    Cursor orgCursor = Env._frame.getCursor();
                    Utils.setCursor(Env._frame, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    PerfmonPropertyDialog dialog = new PerfmonPropertyDialog(chart);
					dialog.addWindowListener(new WindowAdapter() {
							public void windowClosing(WindowEvent e) {
								JDialog dialog = (JDialog)e.getSource();
								dialog.setVisible(false);
								dialog.dispose();
							}
						});

                    Utils.setCursor(Env._frame, orgCursor);
			        dialog.setLocationRelativeTo(Env._parentFrame);
                    dialog.setVisible(true);

                }
            });

        menu.add(thresholdMenuItem);
        // Each item's enabled state is fixed when the menu is built: Remove Alert needs an alert
        // manager, Zoom needs an unzoomed chart, and the history toggle needs canViewHistory.
        removeAlertMenuItem.setEnabled(chart._alertMgr != null);
        menu.add(removeAlertMenuItem);
        menu.addSeparator();
        zoomMenuItem.setEnabled(!chart.isZoomed());
        menu.add(zoomMenuItem);
		viewHistoryMenuItem.setEnabled(chart.canViewHistory());
		menu.add(viewHistoryMenuItem);
        menu.add(removeMenuItem);
        menu.addSeparator();
        menu.add(propertiesMenuItem);

        //  Constrain the popup menu within the main window.
        MainPanel mainWindow = (MainPanel)SwingUtilities.getAncestorOfClass(MainPanel.class, _perfmonMonitorPanel);
        // The click point is converted to screen coordinates by adding the chart's screen origin,
        // so that it can be compared with the main window's screen bounds.
        Point screenPoint = new Point(e.getPoint().x + chart.getLocationOnScreen().x,
                                   e.getPoint().y + chart.getLocationOnScreen().y);
        // On each axis the menu opens at the click point, unless that would carry it past the main
        // window's far edge; then it opens one menu-size before the click. Example: a window at
        // screen x 0 with width 800 and a chart at screen x 500; a click at x 250 is screen x 750,
        // and a 120-wide menu would reach 870, past 800, so the menu is shown at chart x 130.
        menu.show(chart,
                  screenPoint.x + menu.getPreferredSize().width > mainWindow.getLocationOnScreen().x +
                      mainWindow.getSize().width ?
                  e.getPoint().x - menu.getPreferredSize().width :
                  e.getPoint().x,
                  screenPoint.y + menu.getPreferredSize().height > mainWindow.getLocationOnScreen().y +
                      mainWindow.getSize().height ?
                  e.getPoint().y - menu.getPreferredSize().height :
                  e.getPoint().y);
    }

    /**
     * A double click does the same as the Zoom menu item, acting on the enclosing chart.
     */
    private void defaultAction(MouseEvent e) {
        final PerfmonChart chart =
            (PerfmonChart)SwingUtilities.getAncestorOfClass(PerfmonChart.class, (Component)e.getSource());
        chart.zoom();
    }

}
