/*
 * Calls a Listener on a Handler's thread, which is either the main looper or a new HandlerThread
 * with the caller's name, by posting itself with postAtTime. start cancels any pending tick and
 * then schedules the first one a full interval ahead. Each run reposts itself before calling the
 * listener, unless the timer is one-shot. stop clears the running flag and removes the pending
 * post, and run checks that flag first, so a tick that was already dequeued does nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

/** Calls its listener every interval (or once) on the main thread or on a thread of its own. */
public final class UiAnimTimer implements Runnable {
    public interface Listener {
        void handleTimer(UiAnimTimer timer, Object state);
    }

    private final Listener listener;
    private final Handler handler;
    private final boolean oneShot;
    private final boolean compensateForDelay;
    private boolean running;
    private int interval;
    private long nextTime;

    public UiAnimTimer(Listener listener, String name, boolean oneShot, boolean onMainThread, boolean compensateForDelay) {
        this.listener = listener;
        this.oneShot = oneShot;
        this.compensateForDelay = compensateForDelay;
        Looper looper = Looper.getMainLooper();
        if (!onMainThread) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            // getLooper waits until the new thread has prepared its looper, so the Handler below
            // always gets a usable looper.
            looper = thread.getLooper();
        }
        handler = new Handler(looper);
    }

    public boolean isRunning() {
        return running;
    }

    public void start(int intervalMillis) {
        stop();
        running = true;
        interval = intervalMillis;
        nextTime = SystemClock.uptimeMillis() + intervalMillis;
        handler.postAtTime(this, nextTime);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        if (oneShot) {
            running = false;
        } else {
            // Compensating keeps the ticks on a fixed grid even when one of them runs late.
            nextTime = (compensateForDelay ? nextTime : SystemClock.uptimeMillis()) + interval;
            // Example: interval 16, nextTime 1000, and this run starts at 1005. With compensation
            // the next tick is posted at 1016, without it at 1021.
            handler.postAtTime(this, nextTime);
        }
        // The next tick is already posted here, so a listener that calls stop() inside handleTimer
        // cancels it.
        listener.handleTimer(this, null);
    }
}
