package ly.img.android.pesdk.backend.opengl.programs;

import ly.img.android.opengl.programs.GlRegionProgram;
import ly.img.android.opengl.textures.GlVirtualMipMapTexture;

/**
 * Base of the focus blurs. One pass blurs along the direction of {@link #setOffset(float, float)}
 * with a Gaussian weighting; two passes in crossing directions give a 2D blur. The blur radius
 * at each point is the set radius times the subclass's {@code blurAmount(world)} from 0 (sharp)
 * to 1, and the samples are read from the virtual mip map level that matches their spacing, so
 * large radii cost no more than small ones.
 * <p>
 * The target may carry a padding border ({@link #setTexturePadding}); the region set by {@link
 * #setup} is the part inside it.
 */
public abstract class GlProgramFocusBlur extends GlRegionProgram {

    private static final String BLUR_SHADER = ""
            + "uniform vec2 u_sourceSize;\n"
            + "uniform float u_radius;\n"
            + "uniform vec4 u_texturePadding;\n"
            + "uniform vec2 u_offset;\n"
            + "const int SAMPLES = 6;\n"
            + "void main() {\n"
            + "    vec2 inner = 1.0 - u_texturePadding.xy - u_texturePadding.zw;\n"
            + "    vec2 uv = (v_texCoord - u_texturePadding.xy) / max(inner, vec2(0.0001));\n"
            + "    vec2 world = worldPosition(uv);\n"
            + "    float radius = u_radius * clamp(blurAmount(world), 0.0, 1.0);\n"
            + "    vec2 texelsPerUnit = u_sourceSize / max(u_region.zw, vec2(0.0001));\n"
            + "    vec2 direction = normalize(u_offset);\n"
            + "    float spacing = radius / float(SAMPLES);\n"
            + "    float lod = log2(max(spacing * max(texelsPerUnit.x, texelsPerUnit.y), 1.0));\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    float weightSum = 0.0;\n"
            + "    for (int i = -SAMPLES; i <= SAMPLES; i++) {\n"
            + "        float t = float(i);\n"
            + "        float weight = exp(-2.0 * t * t / float(SAMPLES * SAMPLES));\n"
            + "        vec2 sampleWorld = clamp(world + direction * spacing * t, u_imageRect.xy, u_imageRect.zw);\n"
            + "        sum += imageTexture(regionCoordinate(sampleWorld), lod) * weight;\n"
            + "        weightSum += weight;\n"
            + "    }\n"
            + "    gl_FragColor = sum / weightSum;\n"
            + "}\n";

    /**
     * @param focusShader declares the program's uniforms and {@code float blurAmount(vec2 world)}
     */
    protected GlProgramFocusBlur(String focusShader) {
        super(DEFAULT_VERTEX_SHADER, "varying vec2 v_texCoord;\n" + REGION_UNIFORMS + focusShader + BLUR_SHADER);
    }

    /**
     * Uses the program; call after the image variant is chosen.
     */
    public void begin() {
        use();
    }

    /**
     * Size of the image mip map at level 0 in pixels.
     */
    public void setSourceSize(int width, int height) {
        setUniform("u_sourceSize", width, height);
    }

    /**
     * Largest blur radius in world units.
     */
    public void setRadius(float radius) {
        setUniform("u_radius", radius);
    }

    /**
     * Padding border of the target as fractions of its width and height.
     */
    public void setTexturePadding(float left, float top, float right, float bottom) {
        setUniform("u_texturePadding", left, top, right, bottom);
    }

    /**
     * Direction of this pass's blur.
     */
    public void setOffset(float x, float y) {
        setUniform("u_offset", x, y);
    }

    /**
     * The image to blur.
     */
    public void setImage(GlVirtualMipMapTexture image) {
        setUniformImage(image);
    }
}
