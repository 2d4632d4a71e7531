package ly.img.android.pesdk.backend.opengl.programs;

import android.graphics.ColorMatrix;

import ly.img.android.opengl.programs.GlProgram;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Applies the color adjustments in one pass: a color matrix (exposure, saturation, contrast,
 * brightness), then shadows and highlights, blacks and whites, temperature and gamma. All values
 * are neutral at 0 except gamma, which is neutral at 1; the others range from -1 to 1.
 */
public class GlProgramAdjust extends GlProgram {

    private static final String FRAGMENT_SHADER = ""
            + "varying vec2 v_texCoord;\n"
            + "uniform mat4 u_colorMatrix;\n"
            + "uniform vec4 u_colorOffset;\n"
            + "uniform float u_blacks;\n"
            + "uniform float u_whites;\n"
            + "uniform float u_temperature;\n"
            + "uniform float u_gamma;\n"
            + "uniform float u_shadow;\n"
            + "uniform float u_highlight;\n"
            + "const vec3 LUMA = vec3(0.299, 0.587, 0.114);\n"
            + "vec3 toneShift(vec3 color, float amount, float weight) {\n"
            + "    vec3 room = mix(color, 1.0 - color, step(0.0, amount));\n"
            + "    return color + amount * weight * 0.5 * room;\n"
            + "}\n"
            + "void main() {\n"
            + "    vec4 texel = imageTexture(v_texCoord);\n"
            + "    vec3 color = texel.a > 0.0 ? texel.rgb / texel.a : vec3(0.0);\n"
            + "    vec4 adjusted = clamp(u_colorMatrix * vec4(color, texel.a) + u_colorOffset, 0.0, 1.0);\n"
            + "    color = adjusted.rgb;\n"
            + "    float luminance = dot(color, LUMA);\n"
            + "    color = toneShift(color, u_shadow, 1.0 - smoothstep(0.0, 0.5, luminance));\n"
            + "    color = toneShift(color, u_highlight, smoothstep(0.5, 1.0, luminance));\n"
            + "    float blackPoint = -0.2 * u_blacks;\n"
            + "    float whitePoint = 1.0 - 0.2 * u_whites;\n"
            + "    color = (color - blackPoint) / max(whitePoint - blackPoint, 0.0001);\n"
            + "    color *= vec3(1.0 + 0.2 * u_temperature, 1.0, 1.0 - 0.2 * u_temperature);\n"
            + "    color = pow(clamp(color, 0.0, 1.0), vec3(1.0 / max(u_gamma, 0.0001)));\n"
            + "    gl_FragColor = vec4(color * adjusted.a, adjusted.a);\n"
            + "}\n";

    public GlProgramAdjust() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setTexture(GlTexture texture) {
        setUniformImage(texture);
    }

    /**
     * Lifts (positive) or crushes (negative) the black point.
     */
    public void setBlacks(float blacks) {
        setUniform("u_blacks", blacks);
    }

    /**
     * Brightens (positive) or dims (negative) the white point.
     */
    public void setWhites(float whites) {
        setUniform("u_whites", whites);
    }

    /**
     * Warms (positive, towards red) or cools (negative, towards blue) the colors.
     */
    public void setTemperature(float temperature) {
        setUniform("u_temperature", temperature);
    }

    /**
     * Gamma; 1 leaves the colors, larger values brighten the midtones.
     */
    public void setGamma(float gamma) {
        setUniform("u_gamma", gamma);
    }

    /**
     * Brightens (positive) or darkens (negative) the dark tones.
     */
    public void setShadow(float shadow) {
        setUniform("u_shadow", shadow);
    }

    /**
     * Brightens (positive) or darkens (negative) the bright tones.
     */
    public void setHighlight(float highlight) {
        setUniform("u_highlight", highlight);
    }

    /**
     * Matrix applied to the unpremultiplied RGBA colors first.
     */
    public void setColorMatrix(ColorMatrix colorMatrix) {
        setUniformColorMatrix("u_colorMatrix", "u_colorOffset", colorMatrix);
    }
}
