package ly.img.android.pesdk.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A lazily created value that can be dropped and created again.
 * <p>
 * The value is created by the initializer on first read. On each later read, the stale check is
 * asked about the held value; a stale value is handed to the reset callback and a new one is
 * created. {@link #reset(boolean)} drops the value on request. The initializer may return null,
 * which is then held like any other value. All access is synchronized on this object.
 *
 * @param <T> the type of the value
 */
public class ResettableLazy<T> {

    private final Function1<T, Boolean> isStale;
    private final Function1<T, Unit> onReset;
    private final Function0<T> initializer;

    private boolean initialized;
    private T value;

    /**
     * @param isStale     tells whether a held value must be replaced; null means never
     * @param onReset     receives each value that is dropped; null means nothing is done with it
     * @param initializer creates the value
     */
    public ResettableLazy(Function1<T, Boolean> isStale, Function1<T, Unit> onReset, Function0<T> initializer) {
        if (initializer == null) {
            throw new IllegalArgumentException("initializer must not be null");
        }
        this.isStale = isStale;
        this.onReset = onReset;
        this.initializer = initializer;
    }

    /**
     * A value that never goes stale by itself and needs no cleanup when it is reset.
     */
    public ResettableLazy(Function0<T> initializer) {
        this(null, null, initializer);
    }

    /**
     * The held value, created first if there is none or the held one is stale.
     */
    public synchronized T getValue() {
        if (initialized && isStale != null && Boolean.TRUE.equals(isStale.invoke(value))) {
            reset(true);
        }
        if (!initialized) {
            value = initializer.invoke();
            initialized = true;
        }
        return value;
    }

    /**
     * Whether a value is held (it may be null).
     */
    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs block with the held value if one was created and it is not null; creates nothing.
     */
    public synchronized void ifInitialized(Function1<T, Unit> block) {
        if (initialized && value != null) {
            block.invoke(value);
        }
    }

    /**
     * Drops the held value, so the next read creates a new one.
     *
     * @param callOnReset whether the dropped value is handed to the reset callback
     */
    public synchronized void reset(boolean callOnReset) {
        if (!initialized) {
            return;
        }
        T old = value;
        value = null;
        initialized = false;
        if (callOnReset && onReset != null) {
            onReset.invoke(old);
        }
    }

    /**
     * Kotlin default-argument form of {@link #reset(boolean)}: bit 1 of mask hands the value to
     * the reset callback.
     */
    public static void reset$default(ResettableLazy<?> lazy, boolean callOnReset, int mask, Object marker) {
        lazy.reset((mask & 1) != 0 || callOnReset);
    }
}
