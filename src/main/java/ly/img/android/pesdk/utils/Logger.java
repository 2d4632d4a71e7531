package ly.img.android.pesdk.utils;

import android.util.Log;

/**
 * Debug log for the SDK's internal steps, such as the frames of a background export. A message is
 * written only when debug logging is enabled for its tag (for example with
 * {@code adb shell setprop log.tag.Renderer DEBUG}), so per-frame messages cost nothing otherwise.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Writes a debug message under the given tag if debug logging is enabled for that tag.
     *
     * @param tag the log tag, at most 23 characters
     * @param message the message
     */
    public static void log(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }
}
