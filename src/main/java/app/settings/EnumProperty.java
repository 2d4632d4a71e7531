/*
 * Stores a BlendMode by ordinal; null stores zero, same as the first constant.
 */
package app.settings;

import blend.BlendMode;

public final class EnumProperty extends IntProperty {
    public final void setMode(final BlendMode mode) {
        super.setValue(mode == null ? 0 : mode.ordinal());
    }
}
