/*
 * Final subclass with no members; all behavior comes from BaseLongProperty.
 */
package app.settings;

public final class LongProperty extends BaseLongProperty {
}
