/*
 * Declares an empty final class with no members and no CallRegistry maps.
 */
package app.editor.tools;

public final class NoOpBindings {
}
