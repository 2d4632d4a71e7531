package ly.img.android.pesdk.utils;

import android.animation.TimeInterpolator;

/**
 * Scroll helpers for views that move content inside bounds: a value is held in a range
 * {@code [range[0], range[1]]} and may overshoot either end by at most a given distance.
 */
public final class ViewportUtils {

    private ViewportUtils() {
    }

    /**
     * {@link #clampRange(float, float[], float, boolean, TimeInterpolator)} with the default
     * easing.
     */
    public static float clampRange(float value, float[] range, float overscroll, boolean elastic) {
        return clampRange(value, range, overscroll, elastic, null);
    }

    /**
     * Holds value inside range, allowing it past either end by at most overscroll.
     * <p>
     * Without elastic, the value is cut at the ends widened by overscroll. With elastic, a value
     * past an end by d is eased towards the overscroll limit without reaching it: its overshoot
     * becomes {@code overscroll * easing(d / (d + overscroll))}, so small overshoots follow the
     * finger almost one to one and large ones meet growing resistance. A null easing is linear.
     * A range whose upper end lies below its lower end is treated as the single value of its lower
     * end.
     *
     * @param range the lower and upper end of the range, in that order
     */
    public static float clampRange(float value, float[] range, float overscroll, boolean elastic, TimeInterpolator easing) {
        float min = range[0];
        float max = Math.max(range[0], range[1]);
        float limit = Math.max(overscroll, 0f);
        if (value >= min && value <= max) {
            return value;
        }
        float overshoot = value < min ? min - value : value - max;
        float allowed;
        if (limit == 0f) {
            allowed = 0f;
        } else if (elastic) {
            float fraction = overshoot / (overshoot + limit);
            allowed = limit * (easing == null ? fraction : easing.getInterpolation(fraction));
        } else {
            allowed = Math.min(overshoot, limit);
        }
        return value < min ? min - allowed : max + allowed;
    }

    /**
     * Kotlin default-argument form of
     * {@link #clampRange(float, float[], float, boolean, TimeInterpolator)}: bit 16 of mask leaves
     * the easing at its default.
     */
    public static float clampRangeWithDefaults$default(float value, float[] range, float overscroll, boolean elastic, TimeInterpolator easing, int mask, Object marker) {
        return clampRange(value, range, overscroll, elastic, (mask & 16) != 0 ? null : easing);
    }
}
