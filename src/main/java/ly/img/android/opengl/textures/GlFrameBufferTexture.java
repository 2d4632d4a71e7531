package ly.img.android.opengl.textures;

import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.util.ArrayDeque;

import kotlin.jvm.internal.DefaultConstructorMarker;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;

/**
 * A texture with a frame buffer attached, so it can be drawn into. Between {@link #bind(boolean,
 * int)} and {@link #unbind()} every draw goes into this texture, with the viewport set to its
 * size. Row 0 of the texture holds the top of the drawn image, so sampling it at texture
 * coordinate v = 0 gives the top, as for textures loaded from bitmaps.
 */
public class GlFrameBufferTexture extends GlTexture {

    public static final Companion Companion = new Companion();

    /** Number of frame buffers {@link Companion#obtain(int, int)} cycles through on each thread. */
    static final int POOL_SIZE = 8;

    private static final ThreadLocal<CopyRenderer> COPY_RENDERER = new ThreadLocal<CopyRenderer>() {
        @Override
        protected CopyRenderer initialValue() {
            return new CopyRenderer();
        }
    };

    private static final ThreadLocal<Pool> POOL = new ThreadLocal<Pool>() {
        @Override
        protected Pool initialValue() {
            return new Pool();
        }
    };

    private int frameBufferId;
    private boolean storageDirty = true;
    private final ArrayDeque<int[]> boundStates = new ArrayDeque<>();

    /**
     * A frame buffer texture of the given size; the GL objects are made on first use.
     */
    public GlFrameBufferTexture(int width, int height) {
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    /**
     * Kotlin default-argument constructor: bit 1 of the mask leaves out the width, bit 2 the
     * height; both default to 1.
     */
    public GlFrameBufferTexture(int width, int height, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 1 : width, (mask & 2) != 0 ? 1 : height);
    }

    /**
     * Resizes the texture. Its content is undefined afterwards. Sides below 1 become 1.
     */
    public void setSize(int width, int height) {
        int newWidth = Math.max(width, 1);
        int newHeight = Math.max(height, 1);
        if (newWidth != this.width || newHeight != this.height) {
            this.width = newWidth;
            this.height = newHeight;
            storageDirty = true;
        }
    }

    /**
     * Resizes the texture to the size of the given one.
     */
    public void adjustSizeTo(GlTexture texture) {
        setSize(texture.getWidth(), texture.getHeight());
    }

    @Override
    protected void onTextureCreated(int textureId) {
        storageDirty = true;
    }

    @Override
    protected void onBound() {
        if (storageDirty) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            storageDirty = false;
        }
    }

    /**
     * Makes this texture the draw target: it saves the bound frame buffer and viewport, binds this
     * one and sets the viewport to the texture size. Binds nest; each needs its own
     * {@link #unbind()}.
     *
     * @param clear      clears the texture first
     * @param clearColor ARGB color to clear with
     */
    public void bind(boolean clear, int clearColor) {
        int[] state = new int[5];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, state, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, state, 1);
        boundStates.push(state);

        bindTexture(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        if (frameBufferId == 0) {
            int[] names = new int[1];
            GLES20.glGenFramebuffers(1, names, 0);
            frameBufferId = names[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glViewport(0, 0, width, height);
        if (clear) {
            GLES20.glClearColor(Color.red(clearColor) / 255f, Color.green(clearColor) / 255f,
                    Color.blue(clearColor) / 255f, Color.alpha(clearColor) / 255f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    /**
     * Ends the draws into this texture: it restores the frame buffer and viewport saved by the
     * matching {@link #bind(boolean, int)}, and builds the mip-map levels when the filter uses
     * them.
     */
    public void unbind() {
        int[] state = boundStates.poll();
        if (state == null) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, state[0]);
        GLES20.glViewport(state[1], state[2], state[3], state[4]);
        if (usesMipMaps() && textureId != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Replaces the content with a region of another texture, scaled to fill this one.
     *
     * @param texture      the source
     * @param region       the part of the source to copy, in a {@code sourceWidth x
     *                     sourceHeight} space that spans the whole source
     * @param sourceWidth  width of the region's space; 0 means the source width
     * @param sourceHeight height of the region's space; 0 means the source height
     * @param clearColor   ARGB color for parts of the region outside the source
     * @param flipY        mirrors the copy vertically
     * @param rotation     turns the copy clockwise by this many degrees (a multiple of 90)
     */
    public void copyFrom(GlTexture texture, RectF region, int sourceWidth, int sourceHeight,
                         int clearColor, boolean flipY, int rotation) {
        COPY_RENDERER.get().draw(this, texture, region, sourceWidth, sourceHeight, clearColor, flipY, rotation);
    }

    /**
     * Kotlin default-argument form of {@link #copyFrom}: mask bits 16, 32 and 64 leave out the
     * clear color (transparent), flipY (false) and rotation (0).
     */
    public static void copyFrom$default(GlFrameBufferTexture target, GlTexture texture, RectF region,
                                        int sourceWidth, int sourceHeight, int clearColor,
                                        boolean flipY, int rotation, int mask, Object marker) {
        if ((mask & 16) != 0) {
            clearColor = Color.TRANSPARENT;
        }
        if ((mask & 32) != 0) {
            flipY = false;
        }
        if ((mask & 64) != 0) {
            rotation = 0;
        }
        target.copyFrom(texture, region, sourceWidth, sourceHeight, clearColor, flipY, rotation);
    }

    /**
     * Draws a region of another texture so that it fills this one, keeping this texture's size.
     *
     * @param texture      the source
     * @param region       the part of the source, in a {@code sourceWidth x sourceHeight} space
     *                     that spans the whole source
     * @param sourceWidth  width of the region's space; 0 means the source width
     * @param sourceHeight height of the region's space; 0 means the source height
     * @param flipY        mirrors the drawing vertically
     * @param clearColor   ARGB color the texture is cleared with first, which stays where the
     *                     region is outside the source
     */
    public void drawTexture(GlTexture texture, RectF region, int sourceWidth, int sourceHeight,
                            boolean flipY, int clearColor) {
        COPY_RENDERER.get().draw(this, texture, region, sourceWidth, sourceHeight, clearColor, flipY, 0);
    }

    /**
     * Kotlin default-argument form of {@link #drawTexture}: mask bits 4, 8, 16 and 32 leave out
     * the source width and height (the source's own), flipY (false) and the clear color
     * (transparent).
     */
    public static void drawTexture$default(GlFrameBufferTexture target, GlTexture texture, RectF region,
                                           int sourceWidth, int sourceHeight, boolean flipY,
                                           int clearColor, int mask, Object marker) {
        if ((mask & 4) != 0) {
            sourceWidth = 0;
        }
        if ((mask & 8) != 0) {
            sourceHeight = 0;
        }
        if ((mask & 16) != 0) {
            flipY = false;
        }
        if ((mask & 32) != 0) {
            clearColor = Color.TRANSPARENT;
        }
        target.drawTexture(texture, region, sourceWidth, sourceHeight, flipY, clearColor);
    }

    /**
     * Resizes this texture and copies the whole of another texture into it.
     *
     * @param width  new width; 0 means the source width
     * @param height new height; 0 means the source height
     */
    public void renderTexture(GlTexture texture, int width, int height) {
        setSize(width > 0 ? width : texture.getWidth(), height > 0 ? height : texture.getHeight());
        COPY_RENDERER.get().draw(this, texture, null, 0, 0, Color.TRANSPARENT, false, 0);
    }

    /**
     * Kotlin default-argument form of {@link #renderTexture}: mask bits 2 and 4 leave out the
     * width and the height (the source's own).
     */
    public static void renderTexture$default(GlFrameBufferTexture target, GlTexture texture, int width,
                                             int height, int mask, Object marker) {
        if ((mask & 2) != 0) {
            width = 0;
        }
        if ((mask & 4) != 0) {
            height = 0;
        }
        target.renderTexture(texture, width, height);
    }

    /**
     * Deletes the frame buffer and the texture; both are made again on the next bind.
     */
    @Override
    public void releaseGlContext() {
        if (frameBufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
            frameBufferId = 0;
        }
        super.releaseGlContext();
        storageDirty = true;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A frame buffer texture of the given size from a small per-thread ring. The ring holds
         * {@value GlFrameBufferTexture#POOL_SIZE} textures and hands them out in turn, so a result
         * stays untouched until that many more have been obtained on the thread.
         */
        public GlFrameBufferTexture obtain(int width, int height) {
            GlFrameBufferTexture texture = POOL.get().next();
            texture.setSize(width, height);
            return texture;
        }
    }

    private static final class Pool {
        private final GlFrameBufferTexture[] textures = new GlFrameBufferTexture[POOL_SIZE];
        private int next;

        GlFrameBufferTexture next() {
            int index = next;
            next = (next + 1) % textures.length;
            GlFrameBufferTexture texture = textures[index];
            if (texture == null) {
                texture = new GlFrameBufferTexture(1, 1);
                textures[index] = texture;
            }
            return texture;
        }
    }

    /**
     * Draws textures into frame buffers with a rect and the shape program of its thread's
     * context.
     */
    private static final class CopyRenderer {
        private GlRect rect;
        private GlProgramShapeDraw program;
        private final RectF shape = new RectF();
        private final RectF context = new RectF();
        private final float[] textureCoordinates = new float[8];

        void draw(GlFrameBufferTexture target, GlTexture source, RectF region, int sourceWidth,
                  int sourceHeight, int clearColor, boolean flipY, int rotation) {
            if (rect == null) {
                rect = new GlRect();
                program = new GlProgramShapeDraw();
            }
            float spaceWidth = sourceWidth > 0 ? sourceWidth : Math.max(source.getWidth(), 1);
            float spaceHeight = sourceHeight > 0 ? sourceHeight : Math.max(source.getHeight(), 1);
            if (region == null) {
                context.set(0f, 0f, spaceWidth, spaceHeight);
            } else {
                context.set(region);
            }
            shape.set(0f, 0f, spaceWidth, spaceHeight);
            rect.drawRect(shape, null, context, flipY);
            rotatedTextureCoordinates(rotation, textureCoordinates);
            rect.setTextureCoordinates(textureCoordinates);

            target.bind(true, clearColor);
            try {
                program.setExternalTexture(source.isExternalTexture());
                rect.enable(program);
                program.setTexture(source);
                rect.draw();
                rect.disable();
            } finally {
                target.unbind();
            }
        }

        /**
         * Texture coordinates of the corners top-left, bottom-left, top-right, bottom-right of the
         * drawn rect for a source turned clockwise by the given degrees.
         */
        private static void rotatedTextureCoordinates(int rotation, float[] out) {
            float[] corners = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
            int turns = ((rotation / 90) % 4 + 4) % 4;
            for (int i = 0; i < 4; i++) {
                float u = corners[i * 2];
                float v = corners[i * 2 + 1];
                for (int t = 0; t < turns; t++) {
                    float turnedU = v;
                    float turnedV = 1f - u;
                    u = turnedU;
                    v = turnedV;
                }
                out[i * 2] = u;
                out[i * 2 + 1] = v;
            }
        }
    }
}
