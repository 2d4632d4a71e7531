package ly.img.android.pesdk.backend.opengl.programs;

/**
 * Blur that grows along a line: sharp at the start position and on its far side, rising to full
 * blur at the end position and beyond.
 */
public class GlProgramLinearBlur extends GlProgramFocusBlur {

    private static final String FOCUS_SHADER = ""
            + "uniform vec2 u_startPosition;\n"
            + "uniform vec2 u_endPosition;\n"
            + "float blurAmount(vec2 world) {\n"
            + "    vec2 axis = u_endPosition - u_startPosition;\n"
            + "    float length2 = max(dot(axis, axis), 0.0001);\n"
            + "    return clamp(dot(world - u_startPosition, axis) / length2, 0.0, 1.0);\n"
            + "}\n";

    public GlProgramLinearBlur() {
        super(FOCUS_SHADER);
    }

    /**
     * Where the blur starts, in world coordinates.
     */
    public void setStartPosition(float x, float y) {
        setUniform("u_startPosition", x, y);
    }

    /**
     * Where the blur is full, in world coordinates.
     */
    public void setEndPosition(float x, float y) {
        setUniform("u_endPosition", x, y);
    }
}
