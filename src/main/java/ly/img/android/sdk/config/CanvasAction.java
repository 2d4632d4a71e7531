package ly.img.android.sdk.config;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Actions of the audio overlay options as named in the configuration. toValue and forValue map
 * each constant to and from its string.
 */
public enum CanvasAction {

    DELETE("delete"),
    PLAY_PAUSE("playpause");

    public static final Companion Companion = new Companion();

    private final String value;

    CanvasAction(String value) {
        this.value = value;
    }

    public final String toValue() {
        return this.value;
    }

    /**
     * Delegates to Companion.forValue, so both entry points parse the same way.
     */
    public static final CanvasAction forValue(String value) throws IOException {
        return Companion.forValue(value);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Tries to parse a string to this enum type.
         *
         * @param value The string.
         * @return An enum value with the given value.
         * @throws IOException thrown if the given string does not equal any of the enum values.
         */
        public final CanvasAction forValue(String value) throws IOException {
            if (Intrinsics.areEqual(value, DELETE.toValue())) {
                return DELETE;
            }
            if (Intrinsics.areEqual(value, PLAY_PAUSE.toValue())) {
                return PLAY_PAUSE;
            }
            throw new IOException("Cannot deserialize CanvasAction");
        }
    }
}
