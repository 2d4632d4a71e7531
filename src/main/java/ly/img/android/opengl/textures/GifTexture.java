package ly.img.android.opengl.textures;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A texture that plays an animated GIF. {@link #load(InputStream)} decodes the GIF;
 * {@link #updateFrame(long, boolean)} renders the frame for a time, which is uploaded on the next
 * bind.
 */
public class GifTexture extends GlTexture {

    private Movie movie;
    private Bitmap frame;
    private Canvas canvas;
    private int frameTime = -1;
    private boolean frameDirty;

    public GifTexture() {
    }

    /**
     * Decodes the GIF from the stream, which is closed afterwards, and renders its first frame.
     * When the data cannot be decoded the texture stays empty with size 0.
     */
    public void load(InputStream inputStream) {
        Movie decoded;
        try (InputStream in = inputStream.markSupported() ? inputStream : new BufferedInputStream(inputStream)) {
            decoded = Movie.decodeStream(in);
        } catch (IOException e) {
            decoded = null;
        }
        synchronized (this) {
            movie = decoded;
            frameTime = -1;
            if (decoded == null || decoded.width() <= 0 || decoded.height() <= 0) {
                movie = null;
                frame = null;
                canvas = null;
                width = 0;
                height = 0;
                return;
            }
            width = decoded.width();
            height = decoded.height();
            if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
                frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(frame);
            }
            renderFrame(0);
        }
    }

    /**
     * Renders the frame shown at a time; the animation loops.
     *
     * @param timeInMilliseconds playback time
     * @param useSystemClock     plays by the system clock instead, e.g. while playback is paused
     */
    public synchronized void updateFrame(long timeInMilliseconds, boolean useSystemClock) {
        if (movie == null) {
            return;
        }
        long time = useSystemClock ? SystemClock.uptimeMillis() : timeInMilliseconds;
        int duration = movie.duration();
        int loopTime = duration > 0 ? (int) (Math.max(time, 0L) % duration) : 0;
        if (loopTime != frameTime) {
            renderFrame(loopTime);
        }
    }

    private void renderFrame(int time) {
        movie.setTime(time);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        movie.draw(canvas, 0f, 0f);
        frameTime = time;
        frameDirty = true;
    }

    @Override
    protected void onBound() {
        synchronized (this) {
            if (frameDirty && frame != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
                if (usesMipMaps()) {
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                }
                frameDirty = false;
            }
        }
    }

    /**
     * Deletes the GL texture; the current frame is uploaded again on the next bind.
     */
    @Override
    public void releaseGlContext() {
        super.releaseGlContext();
        synchronized (this) {
            frameDirty = frame != null;
        }
    }
}
