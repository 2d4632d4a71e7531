package common;

/**
 * Snaps counts to coarse steps, so values derived from them change only at a few levels.
 */
public final class StepUtils {

    private StepUtils() {
    }

    /**
     * @return the largest power of two that is not above the value, e.g. 5 gives 4 and 8 gives 8;
     * 0 for values below 1
     */
    public static int snapToStep(int value) {
        return value < 1 ? 0 : Integer.highestOneBit(value);
    }
}
