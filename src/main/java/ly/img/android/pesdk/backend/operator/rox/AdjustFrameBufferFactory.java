/*
 * Supplies the render target for the adjust pass: each invoke builds a new frame-buffer texture,
 * which RoxAdjustOperation holds in a SetupInit delegate and resizes to its source with
 * adjustSizeTo before drawing.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

public final class AdjustFrameBufferFactory extends Lambda<GlFrameBufferTexture> implements Function0<GlFrameBufferTexture> {
    public static final AdjustFrameBufferFactory INSTANCE = new AdjustFrameBufferFactory();

    public AdjustFrameBufferFactory() {
        super(0);
    }

    @Override
    public final GlFrameBufferTexture invoke() {
        var texture = new GlFrameBufferTexture(0, 0, 3, null);
        
        var filter = GLES20.GL_LINEAR;
        // GL_LINEAR makes sampling interpolate between neighbouring texels instead of taking the
        // nearest one.
        GlTexture.setFilter$default(texture, filter, 0, 2, null);
        return texture;
    }
}
