/*
 * Marker for a reflected type whose only capability is carrying annotations.
 */
package reflection;

import kotlin.reflect.KAnnotatedElement;

public interface Type extends KAnnotatedElement {
}
