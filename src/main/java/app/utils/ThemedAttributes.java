/*
 * Reads typed values from a TypedArray, resolving attribute references through the associated
 * Theme. Each getter first calls resolveValue, which fills one TypedValue owned by the instance,
 * and then converts that value with the matching read method. An attribute that cannot be resolved
 * yields the caller's default. Because the same TypedValue is reused, each lookup overwrites what
 * the previous one returned, and concurrent lookups on one instance would share it.
 */
package app.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import kotlin.jvm.internal.Intrinsics;

import kotlin.math.MathKt;

public final class ThemedAttributes {
    public final TypedArray typedArray;
    public final Resources.Theme theme;
    /**
     * A single scratch buffer reused by every lookup instead of allocating one per call.
     */
    public final TypedValue typedValue;

    public ThemedAttributes(Resources.Theme theme, TypedArray typedArray) {
        Intrinsics.checkNotNullParameter(theme, "theme");
        Intrinsics.checkNotNullParameter(typedArray, "typedArray");
        this.theme = theme;
        this.typedArray = typedArray;
        this.typedValue = new TypedValue();
    }

    public final Resources.Theme getTheme() {
        return this.theme;
    }

    /**
     * TYPE_NULL keeps the default, and any integer-family type (decimal, hex, boolean, color)
     * counts as true when nonzero. Strings, floats and any other types throw "Type mismatch".
     */
    public final boolean readBoolean(TypedValue value, boolean defaultValue) {
        switch (value.type) {
            case TypedValue.TYPE_NULL:
                break;

            default:
                if (value.type < TypedValue.TYPE_FIRST_INT || value.type > TypedValue.TYPE_LAST_INT) {
                    throw new RuntimeException("Type mismatch");
                }
                defaultValue = value.data != 0;
        }

        return defaultValue;
    }

    /**
     * Float values are read as they are, and integer-family data is converted numerically, so data
     * 3 becomes 3.0f. Any other type throws.
     */
    public final float readFloat(TypedValue value, float defaultValue) {
        switch (value.type) {
            case TypedValue.TYPE_NULL:
                break;
            case TypedValue.TYPE_FLOAT:
                defaultValue = value.getFloat();
                break;

            default:
                if (value.type < TypedValue.TYPE_FIRST_INT || value.type > TypedValue.TYPE_LAST_INT) {
                    throw new RuntimeException("Type mismatch");
                }
                defaultValue = (float)value.data;
        }

        return defaultValue;
    }

    public final int readInt(TypedValue value, int defaultValue) {
        switch (value.type) {
            case TypedValue.TYPE_NULL:
                break;
            case TypedValue.TYPE_FLOAT:
                // Floats round to the nearest int with roundToInt, which rounds halves up, so 2.5f
                // becomes 3.
                defaultValue = MathKt.roundToInt(value.getFloat());
                break;

            default:
                if (value.type < TypedValue.TYPE_FIRST_INT || value.type > TypedValue.TYPE_LAST_INT) {
                    throw new RuntimeException("Type mismatch");
                }
                defaultValue = value.data;
        }

        return defaultValue;
    }

    /**
     * Uses the same conversion as readFloat, then multiplies by the value's density field: 4.0f
     * with density 2 gives 8.0f. The TYPE_NULL case is multiplied too, so the default comes back
     * scaled.
     */
    public final float readDimension(TypedValue value, float defaultValue) {
        switch (value.type) {
            case TypedValue.TYPE_NULL:
                break;
            case TypedValue.TYPE_FLOAT:
                defaultValue = value.getFloat();
                break;

            default:
                if (value.type < TypedValue.TYPE_FIRST_INT || value.type > TypedValue.TYPE_LAST_INT) {
                    throw new RuntimeException("Type mismatch");
                }
                defaultValue = (float)value.data;
        }

        defaultValue *= value.density;
        return defaultValue;
    }

    public final boolean hasAttribute(int attr) {
        return this.typedArray.hasValue(attr);
    }

    public final boolean getBoolean(int attr, boolean defaultValue) {
        TypedValue value = this.resolveValue(attr);
        // A null from resolveValue means the attribute was not found, so the default is returned
        // without any type check.
        return value != null ? this.readBoolean(value, defaultValue) : defaultValue;
    }

    public final float getFloat(int attr, float defaultValue) {
        TypedValue value = this.resolveValue(attr);
        return value != null ? this.readFloat(value, defaultValue) : defaultValue;
    }

    public final int getInt(int attr, int defaultValue) {
        TypedValue value = this.resolveValue(attr);
        return value != null ? this.readInt(value, defaultValue) : defaultValue;
    }

    public final float getDimension(int attr, float defaultValue) {
        TypedValue value = this.resolveValue(attr);
        return value != null ? this.readDimension(value, defaultValue) : defaultValue;
    }

    public final TypedValue resolveValue(int attr) {
        TypedValue typedValue = this.typedValue;
        // Type 2 is an attribute reference, which has to be resolved through the theme
        boolean valid = this.typedArray.getType(attr) == 2 ? this.getTheme().resolveAttribute(attr, typedValue, false) : this.typedArray.getValue(attr, typedValue);
        return valid ? typedValue : null;
    }
}
