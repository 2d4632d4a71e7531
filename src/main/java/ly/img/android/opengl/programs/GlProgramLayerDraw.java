package ly.img.android.opengl.programs;

import blend.BlendMode;

import ly.img.android.opengl.textures.GlTexture;

/**
 * Draws a layer texture over a backdrop with a blend mode and an intensity. The shape supplies the
 * layer's texture coordinates and, as {@code a_backgroundTexCoord}, where each vertex lies in the
 * backdrop texture. The output is the layer's premultiplied contribution, to be composited with
 * premultiplied source-over blending onto the target that holds the backdrop.
 */
public class GlProgramLayerDraw extends GlProgram {

    private static final String VERTEX_SHADER = ""
            + "attribute vec4 a_position;\n"
            + "attribute vec2 a_texCoord;\n"
            + "attribute vec2 a_backgroundTexCoord;\n"
            + "varying vec2 v_texCoord;\n"
            + "varying vec2 v_backgroundTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = a_position;\n"
            + "    v_texCoord = a_texCoord;\n"
            + "    v_backgroundTexCoord = a_backgroundTexCoord;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER = ""
            + "varying vec2 v_texCoord;\n"
            + "varying vec2 v_backgroundTexCoord;\n"
            + "uniform sampler2D u_backdrop;\n"
            + "uniform int u_blendMode;\n"
            + "uniform float u_intensity;\n"
            + "vec3 multiplyBlend(vec3 b, vec3 s) { return b * s; }\n"
            + "vec3 screenBlend(vec3 b, vec3 s) { return b + s - b * s; }\n"
            + "vec3 hardLightBlend(vec3 b, vec3 s) {\n"
            + "    return mix(multiplyBlend(b, 2.0 * s), screenBlend(b, 2.0 * s - 1.0), step(0.5, s));\n"
            + "}\n"
            + "vec3 colorBurnBlend(vec3 b, vec3 s) {\n"
            + "    vec3 burned = 1.0 - min(vec3(1.0), (1.0 - b) / max(s, vec3(0.00001)));\n"
            + "    burned = mix(burned, vec3(0.0), step(s, vec3(0.0)));\n"
            + "    return mix(burned, vec3(1.0), step(vec3(1.0), b));\n"
            + "}\n"
            + "vec3 softLightBlend(vec3 b, vec3 s) {\n"
            + "    vec3 d = mix(((16.0 * b - 12.0) * b + 4.0) * b, sqrt(b), step(0.25, b));\n"
            + "    vec3 darker = b - (1.0 - 2.0 * s) * b * (1.0 - b);\n"
            + "    vec3 lighter = b + (2.0 * s - 1.0) * (d - b);\n"
            + "    return mix(darker, lighter, step(0.5, s));\n"
            + "}\n"
            + "vec3 blendColor(vec3 b, vec3 s) {\n"
            + "    if (u_blendMode == 1) return min(b, s);\n"
            + "    if (u_blendMode == 2) return multiplyBlend(b, s);\n"
            + "    if (u_blendMode == 3) return colorBurnBlend(b, s);\n"
            + "    if (u_blendMode == 4) return max(b, s);\n"
            + "    if (u_blendMode == 5) return screenBlend(b, s);\n"
            + "    if (u_blendMode == 6) return hardLightBlend(s, b);\n"
            + "    if (u_blendMode == 7) return softLightBlend(b, s);\n"
            + "    if (u_blendMode == 8) return hardLightBlend(b, s);\n"
            + "    return s;\n"
            + "}\n"
            + "void main() {\n"
            + "    vec4 layer = imageTexture(v_texCoord);\n"
            + "    vec4 backdrop = texture2D(u_backdrop, v_backgroundTexCoord);\n"
            + "    vec3 source = layer.a > 0.0 ? layer.rgb / layer.a : vec3(0.0);\n"
            + "    vec3 base = backdrop.a > 0.0 ? backdrop.rgb / backdrop.a : vec3(0.0);\n"
            + "    vec3 blended = (1.0 - backdrop.a) * source + backdrop.a * blendColor(base, source);\n"
            + "    float alpha = layer.a * clamp(u_intensity, 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(blended * alpha, alpha);\n"
            + "}\n";

    /**
     * A layer program that draws at full intensity with normal blending until told otherwise.
     */
    public GlProgramLayerDraw() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        setBlendMode(BlendMode.NORMAL);
        setIntensity(1f);
    }

    /**
     * The layer texture.
     */
    public void setTexture(GlTexture texture) {
        setUniformImage(texture);
    }

    /**
     * How the layer colors combine with the backdrop colors.
     */
    public void setBlendMode(BlendMode blendMode) {
        setUniformInt("u_blendMode", blendModeCode(blendMode));
    }

    /**
     * Opacity of the layer, from 0 (invisible) to 1.
     */
    public void setIntensity(float intensity) {
        setUniform("u_intensity", intensity);
    }

    /**
     * The texture holding what lies under the layer.
     */
    public void setBackdropTexture(GlTexture texture) {
        setUniformTexture("u_backdrop", texture);
    }

    private static int blendModeCode(BlendMode blendMode) {
        if (blendMode == null) {
            return 0;
        }
        switch (blendMode) {
            case DARKEN:
                return 1;
            case MULTIPLY:
                return 2;
            case COLOR_BURN:
                return 3;
            case LIGHTEN:
                return 4;
            case SCREEN:
                return 5;
            case OVERLAY:
                return 6;
            case SOFT_LIGHT:
                return 7;
            case HARD_LIGHT:
                return 8;
            case NORMAL:
            default:
                return 0;
        }
    }
}
