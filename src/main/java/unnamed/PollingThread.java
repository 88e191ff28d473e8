package unnamed;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Background thread that calls poll() at a certain interval.  User uses
 * this thread simply by inherting this class and then providing the
 * poll() function</dd>
 * </dl>
 **/
abstract class PollingThread implements Runnable, TimerListener 
{
    Thread  _thread;              // thread object
    Timer   _timer;               // Timer to trig events with a time interval
    /**
     * Only terminate() sets this flag, and nothing clears it. run() checks it once per loop, after
     * waking.
     */
    boolean _isTerminating = false;// flag indicating that this object is being terminated

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Consturctor. Create the threads and the timer.</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>interval - polling interval in milli-seconds.</dd>
     * </dl>
     **/
    PollingThread(int interval)
    { 
        // The thread is created here but not started until start() is called.
        _thread = new Thread(this); 
        _timer = new Timer(true);
        _timer.addListener(this);
        _timer.setInterval(interval);
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Starts the thread.</dd>
     * </dl>
     **/
    public void start()
    { 
        synchronized (this)
        {
            // Thread.start may be called only once. A second start() throws
            // IllegalThreadStateException.
            _thread.start();
        }
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Return if thread is running.</dd>
     *
     * <dt><b>Returns:</b></dt>
     * <dd>true if thread is running, false otherwise.</dd>
     * </dl>
     **/
    public boolean isRunning()
    {
        return _thread.isAlive();
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Called to terminate this thread.</dd>
     * </dl>
     **/
    public void terminate()
    {
        // stop firing the timer into the waiting queue
        _timer.terminate();
        _isTerminating = true;

        // wake up the thread in case it's still waiting
        synchronized (this) 
        { 
            // cleanup runs while holding this monitor. poll() runs under the same lock, so the two
            // never overlap.
            cleanup();
            // This wakes run() from wait(), so it rechecks the flag and leaves the loop.
            notify(); 
        }
    }


    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Set thread polling interval</dd>
     *
     * <dt><b>Parameters:</b></dt>
     * <dd>interval - interval in milli-seconds</dd>
     * </dl>
     **/
    public void setPollingInterval(int interval)
    {
        _timer.setInterval(interval);
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Get thread polling interval.</dd>
     *
     * <dt><b>Returns:</b></dt>
     * <dd>timer interval in milli-seconds.</dd>
     * </dl>
     **/
    public int getPollingInterval()
    {
        return _timer.getInterval();
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Thread code. The thread goes into waiting, and is woken up 
     * when the timer fires.</dd>
     * </dl>
     **/
    public void run()
    {
        // The first poll runs at once, before any timer tick.
        while (!_isTerminating)
        {
            synchronized (this)
            {
                try
                {
                    // call the poll function within polling interval control
                    poll();

                    // grab the control then
                    wait();
                }
                catch (Exception e)
                {
                    // Exceptions from poll() or wait(), including interruption, are printed and
                    // the loop continues. A failing poll does not stop polling.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Call back for timer, wakes up the thread.</dd>
     * </dl>
     **/
    public void timerTick()
    {
        // notify() needs the monitor, or it throws IllegalMonitorStateException.
        synchronized (this) { notify(); }
    }

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Action to take on a tick event.  this function is called from
     * the thread context.  Subclasses override this.</dd>
     * </dl>
     **/
    abstract public void poll();

    /**
     * <dl>
     * <dt><b>Description:</b></dt>
     * <dd>Cleanup when the thread is terminated.</dd>
     * </dl>
     **/
    abstract public void cleanup();
}
