/*
 * Stand-in for the web browser that ran AstApplet: browsers no longer run applets. It does the
 * browser's part and no more: creates the applet in a window, gives it its code base
 * (http://<host>/ast/, or the URL given), the NN parameter and an applet context whose
 * showDocument hands the URL to the same opener as the stand-alone program (rundll32), calls
 * init() and start(), and stop() and destroy() when the window closes.
 *
 * Usage: java browser.AppletBrowser [host | code base URL] [NN]
 */
package browser;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.swing.JFrame;

import unnamed.AstApplet;

public class AppletBrowser
{
    public static void main(String[] args) throws Exception
    {
        String where = args.length > 0 ? args[0] : "127.0.0.1";
        final URL codeBase = where.contains("://") ? new URL(where) : new URL("http", where, "/ast/");
        final String nn = args.length > 1 ? args[1] : "false";
        final AppletContext context = (AppletContext)Proxy.newProxyInstance(
            AppletBrowser.class.getClassLoader(), new Class[] { AppletContext.class }, (proxy, method, a) -> {
                if (method.getName().equals("showDocument"))
                    Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", a[0].toString() });
                else if (method.getName().equals("getImage"))
                    return Toolkit.getDefaultToolkit().getImage((URL)a[0]);
                // Every other context method returns null or does nothing here, whereas a
                // browser's getApplets, for one, returns an enumeration.
                return null;
            });
        final AstApplet applet = new AstApplet();
        applet.setStub(new AppletStub() {
            // Always true here, while in a browser isActive is false before start() runs and again
            // once stop() is called.
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return name.equals("NN") ? nn : null; }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) { }
        });
        JFrame frame = new JFrame("Real Time Monitoring Tool - " + codeBase);
        frame.getContentPane().add(applet);
        frame.setSize(800, 450);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        applet.init();
        applet.start();
        frame.setVisible(true);
    }
}
