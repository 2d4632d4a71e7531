/*
 * The four visibility levels that a Callable reports through getVisibility.
 */
package reflection;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
