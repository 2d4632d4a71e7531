/*
 * Marks a one-receiver property as mutable, though it declares no setter itself.
 */
package reflection;

public interface MutableProperty1<T, V> extends Property1<T, V>, Property<V> {
}
