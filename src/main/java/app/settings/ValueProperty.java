/*
 * Final subclass with no members; all behavior comes from BaseProperty.
 */
package app.settings;

public final class ValueProperty extends BaseProperty {
}
