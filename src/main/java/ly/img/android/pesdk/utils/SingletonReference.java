package ly.img.android.pesdk.utils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds at most one instance of something costly (a player, a worker thread), created on demand
 * and released on request, guarded by a lock that users may also hold while they work with the
 * instance.
 *
 * @param <T> the type of the instance
 */
public class SingletonReference<T> {

    private final Lock lock;
    private final Function1<T, Unit> onRelease;
    private final Function0<T> creator;

    private T value;

    /**
     * @param lock      guards the instance; null gives a new reentrant lock
     * @param onRelease receives each instance that is released; null does nothing with it
     * @param creator   creates the instance
     */
    public SingletonReference(Lock lock, Function1<T, Unit> onRelease, Function0<T> creator) {
        if (creator == null) {
            throw new IllegalArgumentException("creator must not be null");
        }
        this.lock = lock != null ? lock : new ReentrantLock();
        this.onRelease = onRelease;
        this.creator = creator;
    }

    /**
     * Kotlin default-argument constructor: bit 1 of mask gives a new reentrant lock, bit 2 a
     * release callback that does nothing.
     */
    public SingletonReference(Lock lock, Function1<T, Unit> onRelease, Function0<T> creator, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : lock, (mask & 2) != 0 ? null : onRelease, creator);
    }

    /**
     * The lock that guards the instance.
     */
    public Lock getLock() {
        return lock;
    }

    /**
     * The instance, created first if there is none.
     */
    public T obtain() {
        lock.lock();
        try {
            if (value == null) {
                value = creator.invoke();
            }
            return value;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same as {@link #obtain()}.
     */
    public T getValue() {
        return obtain();
    }

    /**
     * The instance if one exists, else null; creates nothing.
     */
    public T getValueIfExists() {
        lock.lock();
        try {
            return value;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Whether an instance exists.
     */
    public boolean exists() {
        return getValueIfExists() != null;
    }

    /**
     * Gives the instance up, if there is one; the next {@link #obtain()} creates a new one.
     *
     * @param callOnRelease whether the instance is handed to the release callback
     */
    public void release(boolean callOnRelease) {
        release(callOnRelease ? onRelease : null);
    }

    /**
     * Gives the instance up, if there is one, handing it to releaseWith instead of the release
     * callback. The lock is held while releaseWith runs.
     */
    public void release(Function1<T, Unit> releaseWith) {
        lock.lock();
        try {
            T old = value;
            value = null;
            if (old != null && releaseWith != null) {
                releaseWith.invoke(old);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Kotlin default-argument form of {@link #release(boolean)}: bit 1 of mask hands the instance
     * to the release callback.
     */
    public static void release$default(SingletonReference<?> reference, boolean callOnRelease, int mask, Object marker) {
        reference.release((mask & 1) != 0 || callOnRelease);
    }
}
