/*
 * A two-receiver property computed by computeWith, also callable as a Function2, with a matching
 * Getter2 getter.
 */
package reflection;

import kotlin.jvm.functions.Function2;

public interface Property2<D, E, V> extends Property<V>, Function2<D, E, V> {

    public interface Getter2<D, E, V> extends Function<V>, Function2<D, E, V> {
    }

    Getter2<D, E, V> getter();

    V computeWith(D d, E e);
}
