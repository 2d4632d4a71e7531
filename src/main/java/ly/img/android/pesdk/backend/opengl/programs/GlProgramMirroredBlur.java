package ly.img.android.pesdk.backend.opengl.programs;

/**
 * Keeps a band along the line through the start and end positions sharp and blurs both sides:
 * sharp up to the size away from the line, fully blurred from size plus gradient size on.
 */
public class GlProgramMirroredBlur extends GlProgramFocusBlur {

    private static final String FOCUS_SHADER = ""
            + "uniform vec2 u_startPosition;\n"
            + "uniform vec2 u_endPosition;\n"
            + "uniform float u_size;\n"
            + "uniform float u_gradientSize;\n"
            + "float blurAmount(vec2 world) {\n"
            + "    vec2 axis = u_endPosition - u_startPosition;\n"
            + "    vec2 relative = world - u_startPosition;\n"
            + "    float distanceToLine = abs(axis.x * relative.y - axis.y * relative.x) / max(length(axis), 0.0001);\n"
            + "    return smoothstep(u_size, u_size + max(u_gradientSize, 0.0001), distanceToLine);\n"
            + "}\n";

    public GlProgramMirroredBlur() {
        super(FOCUS_SHADER);
    }

    /**
     * Half width of the sharp band in world units.
     */
    public void setSize(float size) {
        setUniform("u_size", size);
    }

    /**
     * Width of the transition from sharp to blurred in world units.
     */
    public void setGradientSize(float gradientSize) {
        setUniform("u_gradientSize", gradientSize);
    }

    /**
     * A point on the band's center line, in world coordinates.
     */
    public void setStartPosition(float x, float y) {
        setUniform("u_startPosition", x, y);
    }

    /**
     * A second point on the band's center line, in world coordinates.
     */
    public void setEndPosition(float x, float y) {
        setUniform("u_endPosition", x, y);
    }
}
