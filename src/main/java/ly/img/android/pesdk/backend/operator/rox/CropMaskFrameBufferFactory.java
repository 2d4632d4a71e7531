/*
 * Builds the target texture for RoxCropMaskOperation: each invoke returns a new frame-buffer
 * texture with linear filtering and clamp-to-edge wrapping, which adjustSizeTo later sizes to
 * match the source.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlFrameBufferTexture;

public final class CropMaskFrameBufferFactory extends Lambda<GlFrameBufferTexture> implements Function0<GlFrameBufferTexture> {
    public static final CropMaskFrameBufferFactory INSTANCE = new CropMaskFrameBufferFactory();

    public CropMaskFrameBufferFactory() {
        super(0);
    }

    @Override
    public final GlFrameBufferTexture invoke() {
        var texture = new GlFrameBufferTexture(0, 0, 3, null);
        var filter = GLES20.GL_LINEAR;
        // Clamping keeps lookups past the border from wrapping onto the opposite edge.
        int wrap = GLES20.GL_CLAMP_TO_EDGE;
        texture.setFilterAndWrap(filter, wrap);
        return texture;
    }
}
