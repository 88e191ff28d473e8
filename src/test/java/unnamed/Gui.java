package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Test helpers for the program's windows: answers a dialog when it shows, finds and presses buttons.
 */
class Gui
{
    /** Runs action on the event thread with the first dialog titled title that becomes visible (within 10 s). */
    static Thread whenShown(final String title, final Consumer<Dialog> action)
    {
        // Looks through Window.getWindows() every 50 ms, 200 times, about 10 s. If no dialog
        // shows, the thread ends quietly and the caller's later assertions fail instead.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle())) {
                        // Only queued here. The thread ends right after, so join() alone does not
                        // mean action has run; callers follow it with an empty invokeAndWait.
                        SwingUtilities.invokeLater(() -> action.accept((Dialog)w));
                        return;
                    }
                }
                // An interrupt ends the search without running action.
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.start();
        return t;
    }

    /**
     * Opens the main window as AstApplet.main does (after the log-on) and closes the start-up
     * configuration dialog, which starts the heartbeat and directory monitors.
     */
    static MainPanel openMainPanel() throws Exception
    {
        // Started before the frame is built so the configuration dialog is caught whenever it
        // appears.
        Thread answer = whenShown("Select Configuration", d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        final MainPanel[] panel = new MainPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Performance Monitoring");
            // Both fields have to be set before MainPanel is constructed.
            Env._frame = frame;
            Env._parentFrame = frame;
            panel[0] = new MainPanel();
            frame.getContentPane().add(panel[0]);
            frame.setSize(AstApplet.FRAMESIZE);
            frame.setVisible(true);
        });
        answer.join();
        // Waits for the queued closing to run, since that closing starts the monitors.
        SwingUtilities.invokeAndWait(() -> { });
        return panel[0];
    }

    /** Ends the main window's monitors and closes it, as the window's closing does. */
    static void close(MainPanel main) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { main.terminate(); Env._frame.dispose(); });
    }

    /** The first component of type cls inside c whose text (for buttons and labels) is text, or any if text is null. */
    static <T extends Component> T find(Container c, Class<T> cls, String text)
    {
        // Depth first, each parent before its children, and the first match wins. Only buttons and
        // labels are compared by text; with text null, any component of type cls matches.
        for (Component child : c.getComponents()) {
            if (cls.isInstance(child) && (text == null
                    || child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())
                    || child instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel)child).getText())))
                return cls.cast(child);
            if (child instanceof Container) {
                T found = find((Container)child, cls, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static void click(Container c, String buttonText)
    {
        // Throws NullPointerException when no button carries buttonText.
        find(c, AbstractButton.class, buttonText).doClick();
    }
}
