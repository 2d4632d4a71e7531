package rendering;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

/**
 * The answer to a render request: a texture, or nothing when no operation could give one.
 */
public class RenderAnswer {

    public enum Kind {
        None,
        Texture
    }

    private GlTexture texture;
    private final boolean done;

    RenderAnswer(GlTexture texture, boolean done) {
        this.texture = texture;
        this.done = done;
    }

    public Kind getKind() {
        return texture == null ? Kind.None : Kind.Texture;
    }

    /**
     * @return false when the answer is not final yet and the render should be repeated.
     */
    public boolean isDone() {
        return done;
    }

    public GlTexture asTexture() {
        return texture;
    }

    /**
     * Reads the answer's pixels back from the GL frame buffer.
     */
    public Bitmap asBitmap() {
        int width = Math.max(texture.getWidth(), 1);
        int height = Math.max(texture.getHeight(), 1);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        if (texture instanceof GlFrameBufferTexture) {
            GlFrameBufferTexture frameBuffer = (GlFrameBufferTexture) texture;
            frameBuffer.bind(false, 0);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            frameBuffer.unbind();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    public void close() {
        texture = null;
    }
}
