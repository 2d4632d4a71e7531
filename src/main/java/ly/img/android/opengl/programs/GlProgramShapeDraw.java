package ly.img.android.opengl.programs;

import ly.img.android.opengl.textures.GlTexture;

/**
 * Draws a texture unchanged onto a shape, such as a {@code GlRect}. The texture may be a 2D or an
 * external texture, chosen with {@link #setExternalTexture(boolean)} before the shape enables the
 * program.
 */
public class GlProgramShapeDraw extends GlProgram {

    private static final String FRAGMENT_SHADER = ""
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = imageTexture(v_texCoord);\n"
            + "}\n";

    public GlProgramShapeDraw() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * The texture to draw.
     */
    public void setTexture(GlTexture texture) {
        setUniformImage(texture);
    }
}
