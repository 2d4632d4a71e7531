package ly.img.android.pesdk.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A named background thread that runs its loop once; the loop goes on while {@link #running} is
 * set and waits for more work with {@link #waitForWork()}, which {@link #wake()} ends.
 */
public class LoopThread extends Thread {

    /**
     * The longest a loop waits for work before it looks again, so that a loop that waits while it
     * holds a lock another thread needs to wake it does not block that thread for long.
     */
    private static final long MAX_WAIT_MS = 5;

    public volatile boolean running = true;

    private final Function1<LoopThread, Unit> loop;
    private boolean woken;

    public LoopThread(String name, Function1<LoopThread, Unit> loop) {
        super(name);
        this.loop = loop;
        setDaemon(true);
    }

    @Override
    public void run() {
        loop.invoke(this);
    }

    /**
     * Waits until {@link #wake()} is called or the thread is told to quit, at most a few ms.
     */
    public synchronized void waitForWork() {
        if (!woken && running) {
            try {
                wait(MAX_WAIT_MS);
            } catch (InterruptedException e) {
                running = false;
            }
        }
        woken = false;
    }

    public synchronized void wake() {
        woken = true;
        notifyAll();
    }

    /**
     * Ends the loop at its next check.
     *
     * @param join whether to wait until the thread has ended
     */
    public void quit(boolean join) {
        synchronized (this) {
            running = false;
            notifyAll();
        }
        if (join && Thread.currentThread() != this) {
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
