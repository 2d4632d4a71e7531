package app.transform;

import kotlin.reflect.KProperty;

/**
 * Transformer is a function that takes two arguments and returns a value.
 *
 * @param <T> the first argument
 * @param <V> the output
 */
public interface Transformer<T, V> {
    /**
     * Computes the output from a value and the accompanying property object.
     */
    V apply(T value, KProperty<?> property);
}
