package ly.img.android.opengl.canvas;

import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ly.img.android.opengl.programs.GlProgram;

/**
 * A quad drawn as a triangle strip through its corners top-left, bottom-left, top-right,
 * bottom-right. It holds the vertex positions (normalized device coordinates) and the texture
 * coordinates of the four corners, and feeds them to a program between {@link #enable(GlProgram)}
 * and {@link #disable()}. A static shape keeps its coordinates in a GL buffer object.
 * <p>
 * World coordinates have y pointing down. When drawing into a frame buffer texture the top of the
 * context lies at y = -1 (row 0 of the texture); drawn to a window it lies at y = 1, which the
 * flip flags of the conversions select.
 */
public class GlShape {

    /** Corners of the whole target, with the image top at the top of a window. */
    public static final float[] DEFAULT_SHAPE = {-1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f};

    /** Texture coordinates of the whole texture, top-left, bottom-left, top-right, bottom-right. */
    protected static final float[] DEFAULT_TEXTURE_COORDINATES = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    public static final Companion Companion = new Companion();

    protected static final int VERTEX_COUNT = 4;
    private static final int COORDINATES_PER_SHAPE = VERTEX_COUNT * 2;

    private final boolean isStatic;
    protected final float[] positions = new float[COORDINATES_PER_SHAPE];
    protected final float[] textureCoordinates = new float[COORDINATES_PER_SHAPE];
    private final FloatBuffer positionBuffer = floatBuffer();
    private final FloatBuffer textureBuffer = floatBuffer();
    private int positionBufferObject;
    private int textureBufferObject;
    private boolean buffersDirty = true;

    private GlProgram program;
    private int positionLocation = -1;
    private int textureLocation = -1;

    /**
     * @param shape    the corner positions, 8 values
     * @param isStatic true when the coordinates hardly change, so they are kept in GL buffers
     */
    public GlShape(float[] shape, boolean isStatic) {
        this.isStatic = isStatic;
        setPositions(shape);
        setTextureCoordinates(DEFAULT_TEXTURE_COORDINATES);
    }

    /**
     * Sets the corner positions in normalized device coordinates.
     */
    protected void setPositions(float[] shape) {
        System.arraycopy(shape, 0, positions, 0, COORDINATES_PER_SHAPE);
        buffersDirty = true;
    }

    /**
     * Sets the texture coordinates of the corners.
     */
    public void setTextureCoordinates(float[] coordinates) {
        System.arraycopy(coordinates, 0, textureCoordinates, 0, COORDINATES_PER_SHAPE);
        buffersDirty = true;
    }

    /**
     * Uses the program and connects the shape's coordinates to its attributes.
     */
    public void enable(GlProgram program) {
        this.program = program;
        program.use();
        updateBuffers();
        positionLocation = program.getAttributeLocation(GlProgram.ATTRIBUTE_POSITION);
        textureLocation = program.getAttributeLocation(GlProgram.ATTRIBUTE_TEXTURE_COORDINATE);
        bindAttribute(positionLocation, positionBufferObject, positionBuffer);
        bindAttribute(textureLocation, textureBufferObject, textureBuffer);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Draws the shape with the enabled program, composited with premultiplied source-over
     * blending. Uniforms the program got since it was enabled are applied first.
     */
    public void draw() {
        GlProgram current = program;
        if (current != null && !current.isInUse()) {
            current.use();
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, VERTEX_COUNT);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Disconnects the shape from the program's attributes.
     */
    public void disable() {
        disableAttribute(positionLocation);
        disableAttribute(textureLocation);
        positionLocation = -1;
        textureLocation = -1;
        program = null;
    }

    /**
     * Connects a further coordinate array of a subclass to an attribute of the enabled program.
     */
    protected final int bindExtraAttribute(String name, FloatBuffer buffer) {
        int location = program == null ? -1 : program.getAttributeLocation(name);
        bindAttribute(location, 0, buffer);
        return location;
    }

    protected static void disableAttribute(int location) {
        if (location >= 0) {
            GLES20.glDisableVertexAttribArray(location);
        }
    }

    private void updateBuffers() {
        if (!buffersDirty) {
            return;
        }
        positionBuffer.put(positions).position(0);
        textureBuffer.put(textureCoordinates).position(0);
        if (isStatic) {
            if (positionBufferObject == 0 || textureBufferObject == 0) {
                int[] names = new int[2];
                GLES20.glGenBuffers(2, names, 0);
                positionBufferObject = names[0];
                textureBufferObject = names[1];
            }
            upload(positionBufferObject, positionBuffer);
            upload(textureBufferObject, textureBuffer);
        }
        buffersDirty = false;
    }

    private static void upload(int bufferObject, FloatBuffer data) {
        if (bufferObject != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferObject);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, COORDINATES_PER_SHAPE * 4, data, GLES20.GL_STATIC_DRAW);
        }
    }

    private static void bindAttribute(int location, int bufferObject, FloatBuffer buffer) {
        if (location < 0) {
            return;
        }
        GLES20.glEnableVertexAttribArray(location);
        if (bufferObject != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferObject);
            GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, 0);
        } else {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer);
        }
    }

    protected static FloatBuffer floatBuffer() {
        return ByteBuffer.allocateDirect(COORDINATES_PER_SHAPE * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Conversions of world coordinates, given as x,y pairs, into shape coordinates.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Turns world points in place into normalized device coordinates of the context rect:
         * its left edge becomes x = -1 and its top y = -1 (y = 1 when flipped, for windows).
         */
        public void toVertexCoords(float[] coordinates, RectF context, boolean flipY) {
            float width = context.width();
            float height = context.height();
            for (int i = 0; i + 1 < coordinates.length; i += 2) {
                float x = width == 0f ? 0f : (coordinates[i] - context.left) / width * 2f - 1f;
                float y = height == 0f ? 0f : (coordinates[i + 1] - context.top) / height * 2f - 1f;
                coordinates[i] = x;
                coordinates[i + 1] = flipY ? -y : y;
            }
        }

        /**
         * Kotlin default-argument form of {@link #toVertexCoords}: mask bit 4 leaves out flipY
         * (false).
         */
        public static void toVertexCoordsDefault(Companion companion, float[] coordinates, RectF context,
                                                 boolean flipY, int mask, Object marker) {
            companion.toVertexCoords(coordinates, context, (mask & 4) == 0 && flipY);
        }

        /**
         * Turns world points in place into texture coordinates of a texture showing the context
         * rect: its top-left corner becomes (0, 0) and its bottom-right corner (1, 1).
         */
        public void toTextureCoords(float[] coordinates, RectF context) {
            float width = context.width();
            float height = context.height();
            for (int i = 0; i + 1 < coordinates.length; i += 2) {
                coordinates[i] = width == 0f ? 0f : (coordinates[i] - context.left) / width;
                coordinates[i + 1] = height == 0f ? 0f : (coordinates[i + 1] - context.top) / height;
            }
        }
    }
}
