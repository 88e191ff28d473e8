/*
 * Callback interface that Timer invokes after each wait period.
 */
package unnamed;

import java.util.EventListener;

interface TimerListener extends EventListener
{
    /**
     * Runs on the Timer's own thread, not the Swing event thread.
     */
    public void timerTick();

}
