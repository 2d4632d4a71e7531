/*
 * A property read from one receiver through get, through invocation as a Function1, or through its
 * Getter1.
 */
package reflection;

import kotlin.jvm.functions.Function1;

public interface Property1<T, V> extends Property<V>, Function1<T, V> {

    public interface Getter1<T, V> extends Function<V>, Function1<T, V> {
    }

    Getter1<T, V> getter();

    V get(T t);
}
