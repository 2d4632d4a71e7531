/*
 * Blurs the whole image evenly: blurAmount returns 1 everywhere, so every point gets the full
 * radius set on the base class.
 */
package ly.img.android.pesdk.backend.opengl.programs;

/**
 * Blurs the whole image evenly.
 */
public class GlProgramGaussianBlur extends GlProgramFocusBlur {

    private static final String FOCUS_SHADER = ""
            + "float blurAmount(vec2 world) {\n"
            + "    return 1.0;\n"
            + "}\n";

    public GlProgramGaussianBlur() {
        super(FOCUS_SHADER);
    }
}
