/*
 * Maps the configuration's blend-mode strings to enum constants and each constant to its
 * blend.BlendMode counterpart. Parsing tries the strings in declaration order and throws an
 * IOException when none match. The native value is computed lazily, once per constant, and cached
 * by a Kotlin Lazy.
 */
package ly.img.android.sdk.config;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;

public enum BlendMode {

    COLORBURN("colorburn"),
    DARKEN("darken"),
    HARDLIGHT("hardlight"),
    LIGHTEN("lighten"),
    MULTIPLY("multiply"),
    NORMAL("normal"),
    OVERLAY("overlay"),
    SCREEN("screen"),
    SOFTLIGHT("softlight");

    public static final Companion Companion = new Companion();

    /**
     * Created in the constructor for every constant; its value is computed on the first getNative
     * call and returned from the cache after that.
     */
    public final Lazy nativeValue$delegate;

    private final String rawValue;

    public final String toValue() {
        return this.rawValue;
    }

    BlendMode(String raw) {

        this.rawValue = raw;
        // NativeValue reads BlendMode.this only when invoked, so building it while the constant is
        // still being constructed is fine.
        this.nativeValue$delegate = LazyKt.lazy(new NativeValue());
    }

    public static final BlendMode forValue(String value) throws IOException {
        return Companion.forValue(value);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Tries to parse a string to this enum type.
         *
         * @param value    The string.
         * @return An enum value with the given value.
         * @throws IOException thrown if the given string does not equal any of the enum values.
         */
        public final BlendMode forValue(String value) throws IOException {

            // The comparison is exact and case-sensitive, and a null input matches nothing, so
            // both fall through to the IOException.
            if (Intrinsics.areEqual(value, COLORBURN.toValue())) {
                return COLORBURN;
            }
            if (Intrinsics.areEqual(value, DARKEN.toValue())) {
                return DARKEN;
            }
            if (Intrinsics.areEqual(value, HARDLIGHT.toValue())) {
                return HARDLIGHT;
            }
            if (Intrinsics.areEqual(value, LIGHTEN.toValue())) {
                return LIGHTEN;
            }
            if (Intrinsics.areEqual(value, MULTIPLY.toValue())) {
                return MULTIPLY;
            }
            if (Intrinsics.areEqual(value, NORMAL.toValue())) {
                return NORMAL;
            }
            if (Intrinsics.areEqual(value, OVERLAY.toValue())) {
                return OVERLAY;
            }
            if (Intrinsics.areEqual(value, SCREEN.toValue())) {
                return SCREEN;
            }
            if (Intrinsics.areEqual(value, SOFTLIGHT.toValue())) {
                return SOFTLIGHT;
            }

            throw new IOException("Cannot deserialize BlendMode");
        }
    }

    /**
     * Returns the cached native mode, running NativeValue on the first call only.
     */
    public final blend.BlendMode getNative() {
        Lazy lazyValue = this.nativeValue$delegate;
        return (blend.BlendMode) lazyValue.getValue();
    }

    private final class NativeValue extends Lambda<blend.BlendMode> implements Function0<blend.BlendMode> {

        NativeValue() {
            super(0);
        }

        @Override
        public blend.BlendMode invoke() {
            blend.BlendMode nativeMode;
            // The native names use underscores, so COLORBURN maps to COLOR_BURN, HARDLIGHT to
            // HARD_LIGHT and SOFTLIGHT to SOFT_LIGHT; the rest keep the same name.
            switch (BlendMode.this) {
                case COLORBURN:
                    nativeMode = blend.BlendMode.COLOR_BURN;
                    break;
                case DARKEN:
                    nativeMode = blend.BlendMode.DARKEN;
                    break;
                case HARDLIGHT:
                    nativeMode = blend.BlendMode.HARD_LIGHT;
                    break;
                case LIGHTEN:
                    nativeMode = blend.BlendMode.LIGHTEN;
                    break;
                case MULTIPLY:
                    nativeMode = blend.BlendMode.MULTIPLY;
                    break;
                case NORMAL:
                    nativeMode = blend.BlendMode.NORMAL;
                    break;
                case OVERLAY:
                    nativeMode = blend.BlendMode.OVERLAY;
                    break;
                case SCREEN:
                    nativeMode = blend.BlendMode.SCREEN;
                    break;
                case SOFTLIGHT:
                    nativeMode = blend.BlendMode.SOFT_LIGHT;
                    break;
                default:
                    // Not reached by any current constant; it is thrown only for a constant added
                    // without a case here.
                    throw new NoWhenBranchMatchedException();
            }
            return nativeMode;
        }
    }
}
