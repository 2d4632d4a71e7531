package reflection;

import invocables.BoundProperty;

/**
 * Property read through one receiver of type T, via get(t).
 */
public interface Property1<T, V> extends Property<V>, BoundProperty<T, V> {

    public interface Getter1<T, V> extends Function<V>, BoundProperty<T, V> {
    }

    Getter1<T, V> getter();

    V get(T t);
}
