package ly.img.android.opengl.programs;

import android.graphics.RectF;

/**
 * A program whose fragment shader works in world coordinates. {@link #setup(RectF, RectF, int,
 * int)} tells it which world region the drawn target shows and where the image lies, as the
 * uniforms {@code u_region} (left, top, width, height), {@code u_imageRect} (left, top, right,
 * bottom) and {@code u_pixelSize} (world units per target pixel).
 */
public abstract class GlRegionProgram extends GlProgram {

    protected static final String REGION_UNIFORMS = ""
            + "uniform vec4 u_region;\n"
            + "uniform vec4 u_imageRect;\n"
            + "uniform vec2 u_pixelSize;\n"
            + "vec2 worldPosition(vec2 uv) {\n"
            + "    return u_region.xy + uv * u_region.zw;\n"
            + "}\n"
            + "vec2 regionCoordinate(vec2 world) {\n"
            + "    return (world - u_region.xy) / u_region.zw;\n"
            + "}\n";

    protected GlRegionProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * @param region    the world region the target shows
     * @param imageRect the image bounds in world coordinates
     * @param width     target width in pixels
     * @param height    target height in pixels
     */
    public void setup(RectF region, RectF imageRect, int width, int height) {
        setUniform("u_region", region.left, region.top, region.width(), region.height());
        setUniform("u_imageRect", imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
        setUniform("u_pixelSize", region.width() / Math.max(width, 1), region.height() / Math.max(height, 1));
    }
}
