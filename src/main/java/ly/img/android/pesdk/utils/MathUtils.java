package ly.img.android.pesdk.utils;

/**
 * Clamping of values into a range.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * @return value limited to min..max; min wins when the range is empty.
     */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
