package ly.img.android.pesdk.utils;

import java.util.concurrent.TimeUnit;

/**
 * Conversion of durations between time units.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * @return the duration in the target unit, truncated like {@link TimeUnit#convert(long, TimeUnit)}.
     */
    public static long convert(long duration, TimeUnit from, TimeUnit to) {
        return to.convert(duration, from);
    }
}
