package reflection;

import invocables.Invocable2;

/**
 * Property that needs two receivers, D and E, read via computeWith.
 */
public interface Property2<D, E, V> extends Property<V>, Invocable2<D, E, V> {

    public interface Getter2<D, E, V> extends Function<V>, Invocable2<D, E, V> {
    }

    Getter2<D, E, V> getter();

    V computeWith(D d, E e);
}
