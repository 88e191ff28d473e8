/*
 * Callback interface for adding a PerfmonCounter with a search pattern, or dropping one at a given
 * Point.
 */
package unnamed;

import java.awt.Point;
import java.util.EventListener;

interface CounterActionListener extends EventListener
{
    public abstract void addCounter(PerfmonCounter counter, String searchPattern);

    public abstract void dropCounter(PerfmonCounter counter, Point dropPoint);
}
