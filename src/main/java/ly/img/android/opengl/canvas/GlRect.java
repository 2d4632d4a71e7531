package ly.img.android.opengl.canvas;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A rectangle that shows a whole texture. {@link #drawRect(RectF, Matrix, RectF, boolean)} places
 * it in world coordinates inside the context rect that the draw target shows.
 */
public class GlRect extends GlShape {

    private final float[] corners = new float[8];

    /**
     * A rect over the whole target, with coordinates that change often.
     */
    public GlRect() {
        this(DEFAULT_SHAPE, false);
    }

    /**
     * @param shape    corner positions in normalized device coordinates
     * @param isStatic true when the coordinates hardly change
     */
    public GlRect(float[] shape, boolean isStatic) {
        super(shape, isStatic);
    }

    /**
     * Sets where the next draws put the texture.
     *
     * @param shape   the texture's rect in world coordinates
     * @param matrix  transformation applied to the rect's corners, or null
     * @param context the world rect that the draw target shows
     * @param flipY   true when drawing to a window rather than a frame buffer texture
     */
    public void drawRect(RectF shape, Matrix matrix, RectF context, boolean flipY) {
        float[] points = corners;
        points[0] = shape.left;
        points[1] = shape.top;
        points[2] = shape.left;
        points[3] = shape.bottom;
        points[4] = shape.right;
        points[5] = shape.top;
        points[6] = shape.right;
        points[7] = shape.bottom;
        if (matrix != null) {
            matrix.mapPoints(points);
        }
        Companion.toVertexCoords(points, context, flipY);
        setPositions(points);
    }

    /**
     * Kotlin default-argument form of {@link #drawRect}: mask bit 2 leaves out the matrix (none)
     * and bit 8 flipY (false).
     */
    public static void drawRect$default(GlRect rect, RectF shape, Matrix matrix, RectF context, boolean flipY,
                                        int mask, Object marker) {
        if ((mask & 2) != 0) {
            matrix = null;
        }
        if ((mask & 8) != 0) {
            flipY = false;
        }
        rect.drawRect(shape, matrix, context, flipY);
    }
}
