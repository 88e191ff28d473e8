package unnamed;

/*
 *
 *    Timer is a basic thread which can be used to trigger event at a certain period.
 *    During this period, the thread is halted (with wait)
 */
public class Timer implements Runnable
{

    Thread _thread;
    boolean _isTerminating = false;
    TimerListener _listener;
    /**
     * Milliseconds, and -1 until setInterval is called. start() needs setInterval first, since
     * wait rejects a negative timeout. An interval of 0 makes wait block until a notify.
     */
    int _interval = -1;
    boolean _isInitialWait = false;
    
    /*
     *   To allow a certain delay (in second) before triggering the first event, use this constructor
     *    with initialWait equal to true.
     *
     *    @param initialWait if initialWait is true, wait for the reset interval before triggering the first event
     */
    public Timer(boolean initialWait)
    {
        _thread = new Thread(this);
        _isInitialWait = initialWait;

    }

     /*
     *     Add an event listener which gets tick method invoked after each period 
     *
     *    @param listener the listener to notify on each tick
     */
    public void addListener(TimerListener listener)
    {
        _listener = listener;

    }

    /*
     *
     *     Define the deadline delay in seconds
     *
     *    @param seconds the period in seconds
     */
    public void setInterval(int seconds)
    {
       /* _interval changes and thread awakened only when different*/
        if (_interval != seconds * 1000) {
            // For example, 30 seconds gives 30000 ms. Values above 2147483 seconds overflow the
            // int.
            _interval = seconds * 1000;

           /*  with the wait(timeout) used to halt the thread, it IS POSSIBLE that a request to reset the interval gets sent 
            *  while the thread is in a halted state. The reset then forces a return from the halt state and the consequence
            *  is that _listener.timerTick get triggered one more time (at least).
            */
            
            synchronized (this) {
		notify();
            }

        }
    }

    /*
     *
     *    Retrive the number of sec after which the _listener.timerTick() is going to be called
     *
     *
     *    @return the delay to trigger the timeout in seconds
     */
    public int getInterval()
    {
        return _interval / 1000;
    }

    public void start()
    {
        synchronized (this) {
            // Thread.start may run only once, so a second call to start() throws
            // IllegalThreadStateException.
            _thread.start();
        }
    }
    
    /*  
     *        Restart the countdown
     *
     */
    public void restart()
    {
        synchronized (this) {
            // This wakes a halted thread early, which ticks and then waits a full interval again.
            // If the thread is not waiting at that moment, the notify is lost.
            notify();
        }
    }
    
    public boolean isRunning()
    {
	return _thread.isAlive();
    }

    public void terminate()
    {
        // The flag is set before notify so that the woken loop sees it and exits.
        _isTerminating = true;

	synchronized (this) {
            notify();
        }
	
    }

    /* The run() method is just an infinite loop which wait and call the provided listener.
     * To allow a certain delay before triggering the first event, initialWait can be set to true
     */
    public void run()
    {
    
        while (!_isTerminating) {

            // With the initial wait, every tick follows a halt. Without it, the first tick fires
            // as soon as the thread starts.
            if (_isInitialWait ) {
                halt();
            }

            // The flag is checked again here so that a terminate arriving during a halt produces
            // no last tick.
            if (_listener != null && !_isTerminating) {
		_listener.timerTick();
	    }

            if (!_isInitialWait ) {
                halt();
            }
        }
    
    }

    /*
     *  This method is responsible for manually stopping the Thread for _interval (unless restarted by user request)
     */
    private void halt()
    {
        synchronized (this) {
            try {
                // A timeout, a notify, a spurious wakeup and a swallowed interrupt all return here
                // the same way and lead to a tick.
                wait(_interval);
            } catch (InterruptedException e) {
	    
            }   
        } 
    }

}
