/*
 * Maps the lowercase strings used in the configuration to adjustment tool constants and back.
 * forValue tries each constant's string in declaration order and returns the first match; if none
 * matches, it throws an IOException.
 */
package ly.img.android.sdk.config;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public enum AdjustmentTool {

    BLACKS("blacks"),
    BRIGHTNESS("brightness"),
    CLARITY("clarity"),
    CONTRAST("contrast"),
    EXPOSURE("exposure"),
    GAMMA("gamma"),
    HIGHLIGHTS("highlights"),
    SATURATION("saturation"),
    SHADOWS("shadows"),
    SHARPNESS("sharpness"),
    TEMPERATURE("temperature"),
    WHITES("whites");

    public static final Companion Companion = new Companion();

    /**
     * The string form that toValue returns and forValue accepts.
     */
    private final String value;

    public final String toValue() {
        return this.value;
    }

    AdjustmentTool(String value) {
        this.value = value;
    }

    /**
     * Static entry point that delegates to the Companion singleton, so both call styles behave the
     * same way.
     */
    public static final AdjustmentTool forValue(String value) throws IOException {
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
        public final AdjustmentTool forValue(String value) throws IOException {

            // Intrinsics.areEqual compares null-safely, so a null input matches nothing and ends
            // in the IOException.
            if (Intrinsics.areEqual(value, BLACKS.toValue())) {
                return BLACKS;
            }
            if (Intrinsics.areEqual(value, BRIGHTNESS.toValue())) {
                return BRIGHTNESS;
            }
            if (Intrinsics.areEqual(value, CLARITY.toValue())) {
                return CLARITY;
            }
            if (Intrinsics.areEqual(value, CONTRAST.toValue())) {
                return CONTRAST;
            }
            if (Intrinsics.areEqual(value, EXPOSURE.toValue())) {
                return EXPOSURE;
            }
            if (Intrinsics.areEqual(value, GAMMA.toValue())) {
                return GAMMA;
            }
            if (Intrinsics.areEqual(value, HIGHLIGHTS.toValue())) {
                return HIGHLIGHTS;
            }
            if (Intrinsics.areEqual(value, SATURATION.toValue())) {
                return SATURATION;
            }
            if (Intrinsics.areEqual(value, SHADOWS.toValue())) {
                return SHADOWS;
            }
            if (Intrinsics.areEqual(value, SHARPNESS.toValue())) {
                return SHARPNESS;
            }
            if (Intrinsics.areEqual(value, TEMPERATURE.toValue())) {
                return TEMPERATURE;
            }
            if (Intrinsics.areEqual(value, WHITES.toValue())) {
                return WHITES;
            }

            // The match is exact and case-sensitive, so "Blacks" or " blacks" also ends up here.
            throw new IOException("Cannot deserialize AdjustmentTool");
        }

    }
}
