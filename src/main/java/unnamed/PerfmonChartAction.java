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

    PerfmonMonitorChartPanel   _perfmonMonitorPanel;

    //-----------------------------------------------------------
    //  Constructor.
    //-----------------------------------------------------------
    PerfmonChartAction(PerfmonMonitorChartPanel panel) {
        _perfmonMonitorPanel = panel;
    }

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

    private void popup(MouseEvent e) {
        final PerfmonChart chart =
            (PerfmonChart)SwingUtilities.getAncestorOfClass(PerfmonChart.class, (Component)e.getSource());

        if (chart == null) {
            return;
        }

        //  Construct popup menu.
        JPopupMenu menu = new JPopupMenu();
        JMenuItem m1 = Utils.constructMenuItem("Zoom...", Env.FONT_BOLD, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chart.zoom();
                }
            });
        JMenuItem m2 = Utils.constructMenuItem(chart.isViewHistory() ? "View Current" : "View All Data", Env.FONT_PLAIN,
             new ActionListener() {
                 public void actionPerformed(ActionEvent e) {
                     chart.setViewHistory(!chart.isViewHistory());
                 }
             });
		JMenuItem m3 = Utils.constructMenuItem("Alert/Threshold...", Env.FONT_PLAIN, new ActionListener() {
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
        JMenuItem m4 = Utils.constructMenuItem("Remove Alert...", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chart.removeAlert();
                }
            });
        JMenuItem m5 = Utils.constructMenuItem("Remove", Env.FONT_PLAIN, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _perfmonMonitorPanel.removeChart(chart); 
            }
        });
        JMenuItem m6 = Utils.constructMenuItem("Properties", Env.FONT_PLAIN, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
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

        menu.add(m3);
        m4.setEnabled(chart._alertMgr != null);
        menu.add(m4);
        menu.addSeparator();
        m1.setEnabled(!chart.isZoomed());
        menu.add(m1);
		m2.setEnabled(chart.canViewHistory());
		menu.add(m2);
        menu.add(m5);
        menu.addSeparator();
        menu.add(m6);

        //  Constrain the popup menu within the main window.
        MainPanel mainWindow = (MainPanel)SwingUtilities.getAncestorOfClass(MainPanel.class, _perfmonMonitorPanel);
        Point tmpPoint = new Point(e.getPoint().x + chart.getLocationOnScreen().x,
                                   e.getPoint().y + chart.getLocationOnScreen().y);
        menu.show(chart,
                  tmpPoint.x + menu.getPreferredSize().width > mainWindow.getLocationOnScreen().x +
                      mainWindow.getSize().width ?
                  e.getPoint().x - menu.getPreferredSize().width :
                  e.getPoint().x,
                  tmpPoint.y + menu.getPreferredSize().height > mainWindow.getLocationOnScreen().y +
                      mainWindow.getSize().height ?
                  e.getPoint().y - menu.getPreferredSize().height :
                  e.getPoint().y);
    }

    private void defaultAction(MouseEvent e) {
        final PerfmonChart chart =
            (PerfmonChart)SwingUtilities.getAncestorOfClass(PerfmonChart.class, (Component)e.getSource());
        chart.zoom();
    }

}
