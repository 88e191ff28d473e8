package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Document of the numeric text fields: accepts digits only.</dd>
 * </dl>
 **/
class DigitDocument extends PlainDocument
{
    /**
     * Rejects the whole insertion when any character is not a digit. A paste of "12a" inserts
     * nothing, and null is ignored.
     */
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
            return;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i)))
                return;
        }
        super.insertString(offs, str, a);
    }
}
