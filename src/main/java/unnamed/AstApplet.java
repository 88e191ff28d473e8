/*
 * Starts the monitoring UI either as an applet in a browser page or as a standalone window. Both
 * paths record the frame in Env and build a MainPanel held in a static field; applet destroy and
 * window closing both call terminate on it. Env._frame also acts as a guard: init refuses to run
 * while it is set.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class AstApplet
    extends JApplet {

    static Dimension FRAMESIZE = new java.awt.Dimension(800, 450);
    static MainPanel _mainPanel;
    boolean _isInitOK;

    /**
     * Init AST as an applet inside the browser.
     */
    public void init() {
        System.out.println("INIT");
        // Finds the Frame enclosing the applet; the Frame class is loaded once and cached in
        // frameClass.
        Frame f = (Frame) SwingUtilities.getAncestorOfClass(
            frameClass == null
                ? frameClass = loadClass("java.awt.Frame") : frameClass, this
        );
        // A set Env._frame means another instance in this JVM is already initialised; _isInitOK
        // stays false so destroy leaves that instance's state alone.
        if (Env._frame != null) {
            JOptionPane.showMessageDialog(f,
                                          "Can not create multiple AST windows from same browser instance (e.g. File->New)\n"
                                          + "Create a new browser instance from desktop icon or Start Program menu.",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            _isInitOK = false;
            return;
        }
        Env._frame = f;
        // The NN parameter must be present, since toLowerCase on a missing parameter throws
        // NullPointerException; the text "true" in any case leaves no parent frame.
        Env._parentFrame = new Boolean(getParameter("NN").toLowerCase()).booleanValue()
            ? null : f;
        UrlFactory.setApplet(this);
        _mainPanel = new MainPanel();
        getContentPane().add(_mainPanel);
        _isInitOK = true;
    }

    public void start() {
        System.out.println("START");
    }

    public void stop() {
        System.out.println("STOP");
    }

    public void destroy() {
        System.out.println("DESTROY");
        if (!_isInitOK) {
            return;
        }
        if (_mainPanel != null) {
            _mainPanel.terminate();
        }
        // Clearing the frame lets a later init in this JVM pass the check.
        Env._frame = null;
    }

    /**
     * Runs AST out of the browser as a standalone application.
     */
    public static void main(String args[]) {
        try {
            AuthenticationDialog logon = new AuthenticationDialog();
            logon.setLocationRelativeTo(Env._parentFrame);
            logon.setVisible(true);
            String ipAddress = logon.getIpaddress();
            // Credentials are stored before the address is checked; a null address ends the
            // program.
            UrlFactory.setBase64Authentication(logon.getUsername(), logon.getPassword());
            if (ipAddress == null) {
                System.exit(0);
            }
            // Server paths are then based at /ast/ on the given host over HTTP.
            UrlFactory._codeBase = new URL("http", ipAddress, "/ast/");

            UIManager.setLookAndFeel(
                UIManager.getCrossPlatformLookAndFeelClassName()
            );
            JFrame frame = new JFrame("Performance Monitoring");
            Env._frame = frame;
            Env._parentFrame = frame;
            _mainPanel = new MainPanel();
            frame.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    _mainPanel.terminate();
                    System.exit(0);
                }
            }
            );
            frame.getContentPane().add(new JScrollPane(_mainPanel));
            frame.setSize(FRAMESIZE);
            frame.setVisible(true);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so the call
     * fits inside an expression.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    static Class frameClass;
}
