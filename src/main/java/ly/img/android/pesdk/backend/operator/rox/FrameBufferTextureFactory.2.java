package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Produces the frame buffer texture that holds the source copy with the watermark drawn on it. The
 * filter parameter is set once, at creation.
 */
public final class FrameBufferTextureFactory
extends Lambda<GlFrameBufferTexture> implements Function0<GlFrameBufferTexture> {
    public static final FrameBufferTextureFactory INSTANCE = new FrameBufferTextureFactory();

    public FrameBufferTextureFactory() {
        super(0);
    }

    @Override
    public final GlFrameBufferTexture invoke() {
        GlFrameBufferTexture glFrameBufferTexture = new GlFrameBufferTexture(0, 0, 3, null);
        GlTexture.setParameters$default(glFrameBufferTexture, 9729, 0, 2, null);
        return glFrameBufferTexture;
    }
}
