package reflection;

import invocables.Gettable;

/**
 * Property read with no receiver argument, so get takes no parameters.
 */
public interface Property0<V> extends Property<V>, Gettable<V> {
    V get();
}
