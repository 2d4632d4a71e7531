package ly.img.android.pesdk.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds one reusable buffer (typically a sample array) between calls.
 * <p>
 * A user checks the held {@link #value} against its current need, stores the result in
 * {@link Validation#isValid} of {@link #validation}, and, when the value is missing or no longer
 * valid, hands the old one to {@link #onRelease} and stores a new one. {@link #release()} gives
 * the held value up.
 *
 * @param <T> the type of the buffer
 */
public class BufferCache<T> {

    /**
     * Called with a value that is given up, to free or recycle it. Does nothing by default.
     */
    public final Function1<T, Unit> onRelease;

    /**
     * The validity check of this cache; its {@link Validation#cache} is this cache.
     */
    public final Validation<T> validation;

    /**
     * The buffer held, or null when none is held.
     */
    public T value;

    public BufferCache(Function1<T, Unit> onRelease) {
        this.onRelease = onRelease != null ? onRelease : t -> Unit.INSTANCE;
        this.validation = new Validation<>(this);
    }

    /**
     * Kotlin default-argument constructor: bit 1 of mask leaves onRelease at its default, which
     * does nothing.
     */
    public BufferCache(Function1<T, Unit> onRelease, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : onRelease);
    }

    /**
     * Gives up the held value: it is passed to {@link #onRelease} and the cache is empty
     * afterwards.
     */
    public void release() {
        T held = value;
        value = null;
        validation.isValid = false;
        if (held != null) {
            onRelease.invoke(held);
        }
    }

    /**
     * The result of the last check of a {@link BufferCache}'s value.
     *
     * @param <T> the type of the buffer
     */
    public static final class Validation<T> {

        /**
         * The cache this check belongs to.
         */
        public final BufferCache<T> cache;

        /**
         * Whether the held value still fits; set by the user before reading the value.
         */
        public boolean isValid;

        public Validation(BufferCache<T> cache) {
            this.cache = cache;
        }
    }
}
