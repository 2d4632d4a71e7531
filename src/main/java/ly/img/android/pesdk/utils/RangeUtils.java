package ly.img.android.pesdk.utils;

/**
 * Range helpers: clamping a value into a closed range and wrapping an index into a cyclic range.
 */
public final class RangeUtils {

    private RangeUtils() {
    }

    /**
     * @return value limited to min..max; min wins when the range is empty.
     */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * @return value limited to min..max; min wins when the range is empty.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * @return value limited to min..max; min wins when the range is empty.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * @return value limited to min..max; min wins when the range is empty.
     */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Wraps an index into 0 until size, so that size wraps to 0 and -1 to size - 1.
     *
     * @throws IllegalArgumentException when size is not positive
     */
    public static int wrap(int value, int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be positive, was " + size);
        }
        return Math.floorMod(value, size);
    }

    /**
     * Wraps a value into 0 until size, so that size wraps to 0 and -1 to size - 1.
     *
     * @throws IllegalArgumentException when size is not positive
     */
    public static long wrap(long value, long size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be positive, was " + size);
        }
        return Math.floorMod(value, size);
    }
}
