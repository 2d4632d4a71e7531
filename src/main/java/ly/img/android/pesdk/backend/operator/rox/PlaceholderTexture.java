/*
 * Builds a 1x1 framebuffer texture with linear filtering. It is the starting value of the
 * composition operation's result texture, and that 1-pixel size makes doOperation return null
 * until the texture is resized to a request.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

public final class PlaceholderTexture extends Lambda<GlFrameBufferTexture> implements Function0<GlFrameBufferTexture> {

    public static final PlaceholderTexture INSTANCE = new PlaceholderTexture();

    public PlaceholderTexture() {
        super(0);
    }

    @Override
    public final GlFrameBufferTexture invoke() {
        GlFrameBufferTexture it = new GlFrameBufferTexture(1, 1);
        GlTexture.setFilter$default(it, GLES20.GL_LINEAR, 0, 2, null);
        return it;
    }
}
