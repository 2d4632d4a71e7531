/*
 * Marker subtype of Callable for properties that adds no members.
 */
package reflection;

public interface Property<V> extends Callable<V> {
}
