package ly.img.android.pesdk.backend.opengl.programs;

import android.graphics.ColorMatrix;

import ly.img.android.opengl.programs.GlProgram;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Raises (positive clarity) or softens (negative) local contrast: the difference between each
 * pixel and its blurred neighbourhood is added back, weighted towards the midtones, and a color
 * matrix is applied to the result.
 */
public class GlProgramClarity extends GlProgram {

    private static final String FRAGMENT_SHADER = ""
            + "varying vec2 v_texCoord;\n"
            + "uniform vec2 u_texelSize;\n"
            + "uniform float u_clarity;\n"
            + "uniform mat4 u_colorMatrix;\n"
            + "uniform vec4 u_colorOffset;\n"
            + "const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n"
            + "const float RADIUS = 4.0;\n"
            + "vec3 unpremultiplied(vec4 texel) {\n"
            + "    return texel.a > 0.0 ? texel.rgb / texel.a : vec3(0.0);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec4 texel = imageTexture(v_texCoord);\n"
            + "    vec3 color = unpremultiplied(texel);\n"
            + "    vec3 blurred = color;\n"
            + "    for (int x = -1; x <= 1; x++) {\n"
            + "        for (int y = -1; y <= 1; y++) {\n"
            + "            if (x != 0 || y != 0) {\n"
            + "                vec2 offset = vec2(float(x), float(y)) * RADIUS * u_texelSize;\n"
            + "                blurred += unpremultiplied(imageTexture(v_texCoord + offset));\n"
            + "            }\n"
            + "        }\n"
            + "    }\n"
            + "    blurred /= 9.0;\n"
            + "    float luminance = dot(color, LUMA);\n"
            + "    float midtones = 1.0 - abs(luminance * 2.0 - 1.0);\n"
            + "    color = clamp(color + u_clarity * midtones * (color - blurred) * 2.0, 0.0, 1.0);\n"
            + "    vec4 adjusted = clamp(u_colorMatrix * vec4(color, texel.a) + u_colorOffset, 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(adjusted.rgb * adjusted.a, adjusted.a);\n"
            + "}\n";

    public GlProgramClarity() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setTexture(GlTexture texture) {
        setUniformImage(texture);
    }

    /**
     * Size of one pixel in texture coordinates, e.g. 1/width and 1/height.
     */
    public void setTexelSize(float width, float height) {
        setUniform("u_texelSize", width, height);
    }

    /**
     * Clarity from -1 to 1; 0 leaves the image.
     */
    public void setClarity(float clarity) {
        setUniform("u_clarity", clarity);
    }

    /**
     * Matrix applied to the unpremultiplied RGBA colors last.
     */
    public void setColorMatrix(ColorMatrix colorMatrix) {
        setUniformColorMatrix("u_colorMatrix", "u_colorOffset", colorMatrix);
    }
}
