package ly.img.android.pesdk.utils;

/**
 * Points on the straight line through two points, given as {x1, y1, x2, y2}. A line parallel to
 * the asked axis gives an infinite or NaN result, which callers check with a finiteness test.
 */
public final class LineMath {
    private LineMath() {
    }

    /**
     * The x where the line reaches y. Example: line (0, 0)–(10, 20) at y 10 gives 5.
     */
    public static float xAtY(float[] line, float y) {
        return line[0] + (y - line[1]) * (line[2] - line[0]) / (line[3] - line[1]);
    }

    /**
     * The y where the line reaches x. Example: line (0, 0)–(10, 20) at x 5 gives 10.
     */
    public static float yAtX(float[] line, float x) {
        return line[1] + (x - line[0]) * (line[3] - line[1]) / (line[2] - line[0]);
    }
}
