package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer that fires once after the latest {@link #trigger(long)}: each trigger call restarts the
 * wait, so a burst of calls fires a single time, the given delay after the last one (for example
 * hiding a slider a few seconds after the user stopped moving it). It fires on the main thread,
 * handing the id given at construction to the listener, the callback and the runnable that are
 * set.
 *
 * @param <T> the type of the id that tells several triggers of one listener apart
 */
public class DelayedTrigger<T> {

    private final T id;
    private Handler handler;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            dispatch();
        }
    };
    private volatile Listener<T> listener;
    private volatile Callback<T> callback;
    private volatile Runnable runnable;

    public DelayedTrigger(T id) {
        this.id = id;
    }

    public DelayedTrigger<T> setListener(Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    public DelayedTrigger<T> setCallback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    public DelayedTrigger<T> setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    /**
     * Fires after the delay, dropping a fire still pending from an earlier call.
     *
     * @param delayInMs the delay in milliseconds
     */
    public synchronized void trigger(long delayInMs) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, Math.max(0L, delayInMs));
    }

    private void dispatch() {
        Listener<T> listener = this.listener;
        if (listener != null) {
            listener.onTrigger(id);
        }
        Callback<T> callback = this.callback;
        if (callback != null) {
            callback.onTrigger(id);
        }
        Runnable runnable = this.runnable;
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Told when the trigger fires.
     */
    public interface Listener<T> {
        void onTrigger(T id);
    }

    /**
     * Told when the trigger fires; the same as a {@link Listener}, set with
     * {@link #setCallback(Callback)}.
     */
    public interface Callback<T> {
        void onTrigger(T id);
    }
}
