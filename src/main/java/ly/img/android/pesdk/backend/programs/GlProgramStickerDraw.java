package ly.img.android.pesdk.backend.programs;

import android.graphics.ColorMatrix;

import ly.img.android.opengl.programs.GlProgram;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Draws a sticker texture through the sticker's color matrix, which carries its tint or ink
 * colour, its adjustments and its opacity.
 */
public class GlProgramStickerDraw extends GlProgram {

    private static final String FRAGMENT_SHADER = ""
            + "varying vec2 v_texCoord;\n"
            + "uniform mat4 u_colorMatrix;\n"
            + "uniform vec4 u_colorOffset;\n"
            + "void main() {\n"
            + "    vec4 texel = imageTexture(v_texCoord);\n"
            + "    vec3 color = texel.a > 0.0 ? texel.rgb / texel.a : vec3(0.0);\n"
            + "    vec4 result = clamp(u_colorMatrix * vec4(color, texel.a) + u_colorOffset, 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(result.rgb * result.a, result.a);\n"
            + "}\n";

    public GlProgramStickerDraw() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * The sticker texture, with premultiplied alpha.
     */
    public void setTexture(GlTexture texture) {
        setUniformImage(texture);
    }

    /**
     * Matrix applied to the unpremultiplied RGBA colors of the sticker, with offsets in 0–255 units
     * as in {@link ColorMatrix}.
     */
    public void setColorMatrix(ColorMatrix colorMatrix) {
        setUniformColorMatrix("u_colorMatrix", "u_colorOffset", colorMatrix);
    }
}
