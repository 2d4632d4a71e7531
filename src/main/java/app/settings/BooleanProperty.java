/*
 * Stores a boolean as raw integer value one for true, zero for false.
 */
package app.settings;

public final class BooleanProperty extends IntFlagProperty {
    public final void setFlag(final boolean flag) {
        setRawValue(flag ? 1 : 0);
    }
}
