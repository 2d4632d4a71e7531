/*
 * A property with no receiver that can also be written through set.
 */
package reflection;

public interface MutableProperty0<V> extends Property0<V>, Property<V> {
    void set(V v);
}
