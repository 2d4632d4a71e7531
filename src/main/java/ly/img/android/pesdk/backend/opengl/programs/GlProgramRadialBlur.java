package ly.img.android.pesdk.backend.opengl.programs;

/**
 * Keeps a circle around the position sharp and blurs outside it: sharp up to the size, fully
 * blurred from size plus gradient size on.
 */
public class GlProgramRadialBlur extends GlProgramFocusBlur {

    private static final String FOCUS_SHADER = ""
            + "uniform vec2 u_position;\n"
            + "uniform float u_size;\n"
            + "uniform float u_gradientSize;\n"
            + "float blurAmount(vec2 world) {\n"
            + "    return smoothstep(u_size, u_size + max(u_gradientSize, 0.0001), distance(world, u_position));\n"
            + "}\n";

    public GlProgramRadialBlur() {
        super(FOCUS_SHADER);
    }

    /**
     * Radius of the sharp circle in world units.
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
     * Center of the sharp circle in world coordinates.
     */
    public void setPosition(float x, float y) {
        setUniform("u_position", x, y);
    }
}
