package ly.img.android.opengl.canvas;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.nio.FloatBuffer;

import ly.img.android.opengl.programs.GlProgram;

/**
 * A rectangle for drawing a layer over a backdrop. Besides the positions and the layer's texture
 * coordinates it carries, for the {@code a_backgroundTexCoord} attribute, where each corner lies
 * in the backdrop texture, which shows the context rect.
 */
public class GlLayerRect extends GlShape {

    private final float[] backgroundCoordinates = new float[8];
    private final FloatBuffer backgroundBuffer = floatBuffer();
    private final float[] corners = new float[8];
    private int backgroundLocation = -1;

    /**
     * A layer rect over the whole target.
     */
    public GlLayerRect() {
        this(DEFAULT_SHAPE, false);
    }

    /**
     * @param shape    corner positions in normalized device coordinates
     * @param isStatic true when the coordinates hardly change
     */
    public GlLayerRect(float[] shape, boolean isStatic) {
        super(shape, isStatic);
        System.arraycopy(DEFAULT_TEXTURE_COORDINATES, 0, backgroundCoordinates, 0, 8);
    }

    /**
     * Places the layer: the rect in world coordinates, optionally transformed, inside the context
     * rect that the frame buffer target shows.
     */
    public void setShape(RectF shape, Matrix matrix, RectF context) {
        Companion.toVertexCoords(corners(shape, matrix), context, false);
        setPositions(corners);
    }

    /**
     * Kotlin default-argument form of {@link #setShape}: mask bit 2 leaves out the matrix.
     */
    public static void setShape$default(GlLayerRect rect, RectF shape, Matrix matrix, RectF context, int mask,
                                        Object marker) {
        rect.setShape(shape, (mask & 2) != 0 ? null : matrix, context);
    }

    /**
     * Sets where the layer rect lies in the backdrop texture, which shows the context rect.
     */
    public void setBackdropShape(RectF shape, Matrix matrix, RectF context) {
        Companion.toTextureCoords(corners(shape, matrix), context);
        System.arraycopy(corners, 0, backgroundCoordinates, 0, 8);
    }

    /**
     * Kotlin default-argument form of {@link #setBackdropShape}: mask bit 2 leaves out the matrix.
     */
    public static void setBackdropShape$default(GlLayerRect rect, RectF shape, Matrix matrix, RectF context,
                                                int mask, Object marker) {
        rect.setBackdropShape(shape, (mask & 2) != 0 ? null : matrix, context);
    }

    /**
     * Sets all coordinates of the four corners at once.
     *
     * @param backgroundCoordinates where the corners lie in the backdrop texture
     * @param textureCoordinates    the layer texture coordinates
     * @param positions             normalized device coordinates
     */
    public void setData(float[] backgroundCoordinates, float[] textureCoordinates, float[] positions) {
        System.arraycopy(backgroundCoordinates, 0, this.backgroundCoordinates, 0, 8);
        setTextureCoordinates(textureCoordinates);
        setPositions(positions);
    }

    @Override
    public void enable(GlProgram program) {
        super.enable(program);
        backgroundBuffer.put(backgroundCoordinates).position(0);
        backgroundLocation = bindExtraAttribute(GlProgram.ATTRIBUTE_BACKGROUND_TEXTURE_COORDINATE, backgroundBuffer);
    }

    @Override
    public void disable() {
        disableAttribute(backgroundLocation);
        backgroundLocation = -1;
        super.disable();
    }

    private float[] corners(RectF shape, Matrix matrix) {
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
        return points;
    }
}
