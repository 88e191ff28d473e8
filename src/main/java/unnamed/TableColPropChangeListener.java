package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumn;

/*
 *
 * 	  Records the width of a table column in the shared array of column widths
 * 	  whenever the column width changes.
 */

public class TableColPropChangeListener implements PropertyChangeListener
{

    public static final int COLUMN_WIDTH_DEFAULT = 75;

    TableColumn _tableCol;
    int[] _colWidths;

    /* Constructor for the listener
     *
     *  @param tableCol The TableColumn to update on change
     *  @param colWidths	An array of the int size of all columns
     */
    public TableColPropChangeListener(TableColumn tableCol, int[] colWidths)
    {
        _tableCol = tableCol;
        _colWidths = colWidths;
    }

    /*
     *    Method which process the change event
     *
     *    @param e The ProperyChangeEvent raised
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        // Only the "width" property is handled; other column property changes leave the array
        // untouched.
        if (e.getPropertyName().equals("width")) {
            // The array is indexed by model index, so it must cover every model column even after
            // columns are reordered.
            int index = _tableCol.getModelIndex();
            // Both values are parsed from their string form; a value that is not an integer throws
            // NumberFormatException.
            int oldWidth = Integer.parseInt(e.getOldValue().toString());
            int newWidth = Integer.parseInt(e.getNewValue().toString());
            int width = _tableCol.getWidth();
            // When the current width equals the default, the non-default of the new and old widths
            // is kept. For example, width 75, new 75, old 120 stores 120.
            if (width == COLUMN_WIDTH_DEFAULT) {
                if (newWidth != COLUMN_WIDTH_DEFAULT) {
                    _colWidths[index] = newWidth;
                } else if (oldWidth != COLUMN_WIDTH_DEFAULT) {
                    _colWidths[index] = oldWidth;
                } else {
                    _colWidths[index] = COLUMN_WIDTH_DEFAULT;
                }
            } else {
                _colWidths[index] = width;
            }

        }
    }

}
