/*
 * Static AWT and Swing helpers: recursive enabling and cursor setting across a component tree,
 * window centering, an elapsed-time formatter, menu item and box panel builders, and image
 * loading. The image loader asks UrlFactory for applet mode and reads from the applet code base or
 * from a class resource.
 */
package unnamed;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

class Utils {
    /**
     * Walks the containment tree depth-first and applies the flag to every component; recursion
     * stops at components that are not containers.
     */
    public static void setComponentEnabled(Component component, boolean aFlag) {
        component.setEnabled(aFlag);
        if (!(component instanceof Container)) {
            return;
        }
        Container container = (Container)component;
        for (int i = 0; i < container.getComponentCount(); ++i) {
            Utils.setComponentEnabled(container.getComponent(i), aFlag);
        }
    }

    /**
     * The window's size must already be set, such as after pack, or its top-left corner is
     * centered instead. A window larger than the screen gets a negative offset.
     */
    public static void centerWindow(Window window) {
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation((dimension.width - window.getSize().width) / 2,
                (dimension.height - window.getSize().height) / 2);
    }

    public static void setCursor(Container container, Cursor aCursor) {
        container.setCursor(aCursor);
        for (int i = 0; i < container.getComponentCount(); ++i) {
            Component component = container.getComponent(i);
            component.setCursor(aCursor);
            if (component instanceof Container) {
                Utils.setCursor((Container)component, aCursor);
            }
        }
    }

    /**
     * time is in seconds. Example: 90061 gives 1 day, 1 hour, 1 minute and 1 second, formatted as
     * "1 Days 01:01:01". Hours, minutes and seconds are zero-padded to two digits, but days are
     * not.
     */
    public static String elapseTime(long time) {
        long seconds = time % 60;
        long minutes = time / 60 % 60;
        long hours = time / 3600 % 24;
        long days = time / 86400;
        return new StringBuffer().append(days).append(" Days ").append((hours > 9 ? "" : "0")).append(hours).append(":").append((minutes > 9 ? "" : "0")).append(minutes).append(":").append((seconds > 9 ? "" : "0")).append(seconds).toString();
    }

    public static JMenuItem constructMenuItem(String label, Font font, ActionListener actionListener) {
        JMenuItem jMenuItem = new JMenuItem(label);
        jMenuItem.setFont(font);
        jMenuItem.setBackground(SystemColor.menu);
        jMenuItem.addActionListener(actionListener);
        return jMenuItem;
    }

    /**
     * In applet mode, name is resolved against the applet code base and resourceClass is ignored;
     * otherwise it is read as a resource relative to resourceClass. Any failure, including a
     * missing resource, prints the stack trace and returns null.
     */
    public static ImageIcon loadImage(Class resourceClass, String name) {
        try {
            if (UrlFactory.isApplet()) {
                Applet applet = UrlFactory.getApplet();
                return new ImageIcon(applet.getImage(applet.getCodeBase(), name));
            }
            InputStream inputStream = resourceClass.getResourceAsStream(name);
            Toolkit.getDefaultToolkit();
            try {
                return new ImageIcon(inputStream.readAllBytes());
            } finally {
                inputStream.close();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static JPanel createXPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.X_AXIS));
        return jPanel;
    }

    public static JPanel createYPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
        return jPanel;
    }

    /**
     * Rigid area 4 pixels wide and 1 high; createYGap is the same turned on its side.
     */
    public static Component createXGap() {
        return Box.createRigidArea(new Dimension(4, 1));
    }

    public static Component createYGap() {
        return Box.createRigidArea(new Dimension(1, 4));
    }

    /**
     * Only tabs that exist at call time are colored; tabs added later keep the default background.
     */
    public static void setTabPaneBackground(JTabbedPane jTabbedPane) {
        for (int i = 0; i < jTabbedPane.getTabCount(); ++i) {
            jTabbedPane.setBackgroundAt(i, Color.lightGray);
        }
    }
}
