package ly.img.android.opengl.textures;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A texture filled from a {@link Bitmap}. {@link #loadBitmap(Bitmap)} uploads at once and must run
 * on a GL thread; {@link #loadBitmapLater(Bitmap)} can be called from any thread and uploads on
 * the next bind. The size is taken from the bitmap right away in both cases.
 */
public class GlImageTexture extends GlTexture {

    public static final Companion Companion = new Companion();

    private Bitmap pendingBitmap;

    public GlImageTexture() {
    }

    /**
     * Uploads the bitmap now; the calling thread must have a current GL context.
     */
    public void loadBitmap(Bitmap bitmap) {
        synchronized (this) {
            pendingBitmap = bitmap;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        bindTexture(0);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    /**
     * Keeps the bitmap and uploads it on the next bind, on whichever GL thread binds the texture.
     * A bitmap given before that upload replaces the earlier one.
     */
    public synchronized void loadBitmapLater(Bitmap bitmap) {
        pendingBitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    @Override
    protected void onBound() {
        Bitmap bitmap;
        synchronized (this) {
            bitmap = pendingBitmap;
            pendingBitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            if (usesMipMaps()) {
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A new image texture with linear filtering and edges clamped.
         */
        public GlImageTexture LINEAR() {
            GlImageTexture texture = new GlImageTexture();
            texture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
            return texture;
        }
    }
}
