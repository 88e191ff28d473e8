/*
 * Shared static fonts and references to the application frames and status bar, used for example as
 * the parent of dialogs.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;

class Env
{
    final static Font FONT_PLAIN = new Font("Helvetica", Font.PLAIN, 12);
    final static Font FONT_BOLD = new Font("Helvetica", Font.BOLD, 12);
    public static Frame _frame;
    public static StatusBar _statusBar;
    public static Frame _parentFrame;
}
