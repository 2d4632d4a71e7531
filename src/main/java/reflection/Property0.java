/*
 * A receiver-less property, readable through get or invoked as a Function0.
 */
package reflection;

import kotlin.jvm.functions.Function0;

public interface Property0<V> extends Property<V>, Function0<V> {
    V get();
}
