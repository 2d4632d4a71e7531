package ly.img.android.opengl.textures;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Base of every OpenGL texture of the editor. It holds the texture name, the size in pixels and
 * the sampling parameters. The GL texture is created on the first bind, on the thread whose GL
 * context is current, and the parameters set before that are applied then.
 */
public abstract class GlTexture {

    public static final Companion Companion = new Companion();

    /** Used as the maximum texture size while no GL context can be asked. */
    static final int FALLBACK_MAX_TEXTURE_SIZE = 2048;

    private static volatile int maxTextureSize;

    protected int textureId;
    protected int width;
    protected int height;

    private int minFilter = GLES20.GL_LINEAR;
    private int magFilter = GLES20.GL_LINEAR;
    private int wrapS = GLES20.GL_CLAMP_TO_EDGE;
    private int wrapT = GLES20.GL_CLAMP_TO_EDGE;
    private boolean parametersDirty = true;

    protected GlTexture() {
    }

    /**
     * Width in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Height in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * The GL texture name, created here when the texture has none yet. 0 while GL hands out no
     * names (no current context).
     */
    public int getTextureId() {
        return obtainTextureId();
    }

    /**
     * True for an external (GL_TEXTURE_EXTERNAL_OES) texture, such as a camera or video frame,
     * which shaders sample with samplerExternalOES.
     */
    public boolean isExternalTexture() {
        return getTextureTarget() == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    /**
     * GL_TEXTURE_2D, or GL_TEXTURE_EXTERNAL_OES for external textures.
     */
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Sets the minification and magnification filters, e.g. GL_LINEAR or GL_LINEAR_MIPMAP_LINEAR.
     */
    public void setFilter(int minFilter, int magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        parametersDirty = true;
    }

    /**
     * {@link #setFilter(int, int)} with defaults: bit 2 of the mask leaves out the magnification
     * filter, which then follows the minification filter (GL_NEAREST for the nearest filters,
     * GL_LINEAR otherwise).
     */
    public static void setFilter$default(GlTexture texture, int minFilter, int magFilter, int mask, Object marker) {
        if ((mask & 2) != 0) {
            magFilter = defaultMagFilter(minFilter);
        }
        texture.setFilter(minFilter, magFilter);
    }

    /**
     * Sets both filters and the wrap mode of both axes, e.g. GL_LINEAR and GL_CLAMP_TO_EDGE.
     */
    public void setFilterAndWrap(int filter, int wrap) {
        this.minFilter = filter;
        this.magFilter = defaultMagFilter(filter);
        this.wrapS = wrap;
        this.wrapT = wrap;
        parametersDirty = true;
    }

    /**
     * True when the minification filter reads mip-map levels, which then have to be generated.
     */
    protected boolean usesMipMaps() {
        return minFilter == GLES20.GL_NEAREST_MIPMAP_NEAREST
                || minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST
                || minFilter == GLES20.GL_NEAREST_MIPMAP_LINEAR
                || minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR;
    }

    /**
     * Binds the texture to the given texture unit (0 for GL_TEXTURE0), creating it first if
     * needed, and applies changed parameters.
     */
    public void bindTexture(int textureUnit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        int target = getTextureTarget();
        GLES20.glBindTexture(target, obtainTextureId());
        onBound();
        if (parametersDirty) {
            applyParameters(target);
        }
    }

    /**
     * Called by {@link #bindTexture(int)} while the texture is bound to its target, before the
     * parameters are applied. Subclasses upload pending content here.
     */
    protected void onBound() {
    }

    /**
     * Returns the texture name, generating it when there is none.
     */
    protected final int obtainTextureId() {
        if (textureId == 0) {
            int[] names = new int[1];
            GLES20.glGenTextures(1, names, 0);
            textureId = names[0];
            parametersDirty = true;
            if (textureId != 0) {
                onTextureCreated(textureId);
            }
        }
        return textureId;
    }

    /**
     * Called once a new texture name exists. The texture is not bound at this point.
     */
    protected void onTextureCreated(int textureId) {
    }

    private void applyParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        parametersDirty = false;
    }

    /**
     * Deletes the GL texture. It has to run on the thread of the context that made it; the
     * texture is created again on its next bind.
     */
    public void releaseGlContext() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        parametersDirty = true;
    }

    private static int defaultMagFilter(int minFilter) {
        if (minFilter == GLES20.GL_NEAREST
                || minFilter == GLES20.GL_NEAREST_MIPMAP_NEAREST
                || minFilter == GLES20.GL_NEAREST_MIPMAP_LINEAR) {
            return GLES20.GL_NEAREST;
        }
        return GLES20.GL_LINEAR;
    }

    /**
     * True when the calling thread has a current EGL context.
     */
    static boolean hasCurrentContext() {
        EGLContext context = EGL14.eglGetCurrentContext();
        return context != null && !context.equals(EGL14.EGL_NO_CONTEXT);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The largest texture side the GL implementation supports. It is asked once from the
         * current GL context; without a context, or when GL reports nothing, it is 2048.
         */
        public int getMaxTextureSize() {
            int size = maxTextureSize;
            if (size > 0) {
                return size;
            }
            if (hasCurrentContext()) {
                int[] value = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, value, 0);
                if (value[0] > 0) {
                    maxTextureSize = value[0];
                    return value[0];
                }
            }
            return FALLBACK_MAX_TEXTURE_SIZE;
        }
    }
}
