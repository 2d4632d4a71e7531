package ly.img.android.pesdk.backend.opengl.programs;

import ly.img.android.opengl.programs.GlProgram;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Sharpens with an unsharp mask: the difference between each pixel and the mean of its four
 * direct neighbours is added back, scaled by the sharpness.
 */
public class GlProgramSharpness extends GlProgram {

    private static final String FRAGMENT_SHADER = ""
            + "varying vec2 v_texCoord;\n"
            + "uniform vec2 u_texelSize;\n"
            + "uniform float u_sharpness;\n"
            + "void main() {\n"
            + "    vec4 center = imageTexture(v_texCoord);\n"
            + "    vec4 neighbours = imageTexture(v_texCoord + vec2(u_texelSize.x, 0.0))\n"
            + "            + imageTexture(v_texCoord - vec2(u_texelSize.x, 0.0))\n"
            + "            + imageTexture(v_texCoord + vec2(0.0, u_texelSize.y))\n"
            + "            + imageTexture(v_texCoord - vec2(0.0, u_texelSize.y));\n"
            + "    vec4 sharpened = center + 1.5 * u_sharpness * (center - neighbours * 0.25);\n"
            + "    float alpha = center.a;\n"
            + "    gl_FragColor = vec4(clamp(sharpened.rgb, 0.0, alpha), alpha);\n"
            + "}\n";

    public GlProgramSharpness() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setImage(GlTexture texture) {
        setUniformImage(texture);
    }

    /**
     * Size of one pixel in texture coordinates, e.g. 1/width and 1/height.
     */
    public void setTexelSize(float width, float height) {
        setUniform("u_texelSize", width, height);
    }

    /**
     * Strength of the sharpening; 0 leaves the image.
     */
    public void setSharpness(float sharpness) {
        setUniform("u_sharpness", sharpness);
    }
}
