/*
 * Thin wrappers around Math.min and Math.max for each numeric primitive type, plus a helper that
 * rounds an int up to a power of two.
 */
package app.utils;

public final class MathUtilsKt {
    public static final int minInt(int value, int other) {
        return Math.min(value, other);
    }

    public static final long minLong(long value, long other) {
        return Math.min(value, other);
    }

    public static final float minFloat(float value, float other) {
        return Math.min(value, other);
    }

    public static final double minDouble(double value, double other) {
        return Math.min(value, other);
    }

    public static final int maxInt(int value, int number2) {
        return Math.max(value, number2);
    }

    public static final long maxLong(long value, long number2) {
        return Math.max(value, number2);
    }

    public static final float maxFloat(float value, float number2) {
        return Math.max(value, number2);
    }

    public static final double maxDouble(double value, double number2) {
        return Math.max(value, number2);
    }

    /**
     * Returns value itself when it has at most one bit set, so 8 stays 8 and 0 stays 0. Otherwise,
     * for example with 5: decremented is 4, the shifts fill the lower bits to give 7, and the
     * result is 8.
     */
    public static final int nextPowerOfTwo(int value) {
        int decremented = value - 1;
        if ((value & decremented) == 0) {
            return value;
        } else {
            // Spread the highest set bit into all lower bits, then step up to the next power of two
            int bits = decremented >> 1 | decremented;
            bits |= bits >> 2;
            bits |= bits >> 4;
            bits |= bits >> 8;
            bits |= bits >> 16;
            return bits + 1;
        }
    }
}
