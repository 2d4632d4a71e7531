package ly.img.android.opengl.programs;

import android.graphics.Color;

import ly.img.android.opengl.textures.GlTexture;

/**
 * Draws the source with a round crop mask: everything outside the circle of the corner radius
 * around the center, and everything outside the image rect, is covered with the mask color. The
 * center and radius are world coordinates (see {@link GlRegionProgram#setup}); the circle edge is
 * smoothed over one source pixel.
 */
public class GlProgramCropMask extends GlRegionProgram {

    private static final String FRAGMENT_SHADER = ""
            + "varying vec2 v_texCoord;\n"
            + REGION_UNIFORMS
            + "uniform vec4 u_maskColor;\n"
            + "uniform float u_opacity;\n"
            + "uniform vec2 u_center;\n"
            + "uniform float u_cornerRadius;\n"
            + "uniform vec2 u_sourceSize;\n"
            + "void main() {\n"
            + "    vec4 color = imageTexture(v_texCoord);\n"
            + "    vec2 world = worldPosition(v_texCoord);\n"
            + "    vec2 sourcePixel = u_region.zw / max(u_sourceSize, vec2(1.0));\n"
            + "    float edge = 0.5 * max(sourcePixel.x, sourcePixel.y);\n"
            + "    float outsideCircle = smoothstep(u_cornerRadius - edge, u_cornerRadius + edge, distance(world, u_center));\n"
            + "    vec2 inside = step(u_imageRect.xy, world) * step(world, u_imageRect.zw);\n"
            + "    float outsideImage = 1.0 - inside.x * inside.y;\n"
            + "    float mask = max(outsideCircle, outsideImage) * u_maskColor.a * clamp(u_opacity, 0.0, 1.0);\n"
            + "    gl_FragColor = mix(color, vec4(u_maskColor.rgb, 1.0), mask);\n"
            + "}\n";

    public GlProgramCropMask() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * The source, given as the name of a 2D GL texture.
     */
    public void setTextureId(int textureId) {
        setUniformTextureId(UNIFORM_IMAGE, textureId);
    }

    /**
     * The source texture.
     */
    public void setTexture(GlTexture texture) {
        setUniformImage(texture);
    }

    /**
     * ARGB color of the masked area; its alpha scales the mask.
     */
    public void setCropMaskColor(int color) {
        setUniform("u_maskColor", Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
    }

    /**
     * Size of the source texture in pixels.
     */
    public void setSourceSize(int width, int height) {
        setUniform("u_sourceSize", width, height);
    }

    /**
     * Radius of the uncovered circle, in world units.
     */
    public void setCornerRadius(float radius) {
        setUniform("u_cornerRadius", radius);
    }

    /**
     * Strength of the mask, from 0 (no mask) to 1.
     */
    public void setOpacity(float opacity) {
        setUniform("u_opacity", opacity);
    }

    /**
     * Center of the uncovered circle, in world coordinates.
     */
    public void setCenter(float x, float y) {
        setUniform("u_center", x, y);
    }
}
