/*
 * Final subclass with no members; all behavior comes from BaseStringProperty.
 */
package app.settings;

public final class StringProperty extends BaseStringProperty {
}
