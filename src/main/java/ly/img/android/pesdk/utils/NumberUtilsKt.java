package ly.img.android.pesdk.utils;

/**
 * Number helpers in their Kotlin top-level form.
 */
public final class NumberUtilsKt {

    private NumberUtilsKt() {
    }

    /**
     * Rounds value to the nearest multiple of step, halves away from zero: with step 1000,
     * 1499 gives 1000 and 1500 gives 2000. A step of 0 or less returns value unchanged.
     */
    public static long snapToMultiple(long value, long step) {
        if (step <= 0) {
            return value;
        }
        long down = Math.floorDiv(value, step) * step;
        long rest = value - down;
        if (rest * 2 > step || (rest * 2 == step && value > 0)) {
            return down + step;
        }
        return down;
    }
}
