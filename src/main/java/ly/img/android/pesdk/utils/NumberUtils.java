package ly.img.android.pesdk.utils;

/**
 * Number helpers for UI values.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * @return value limited to min..max; min wins when the range is empty.
     */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
