/*
 * Zero-argument factory that casts the stored receiver to GlImageTexture.Companion and returns its
 * LINEAR() texture. RoxWatermarkOperation passes it to SetupInit to create the watermark texture.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.textures.GlImageTexture;

public final class LinearTextureFactory
extends Lambda<GlImageTexture> implements Function0<GlImageTexture> {
    private final Object receiver;

    public LinearTextureFactory(Object object) {
        super(0);
        this.receiver = object;
    }

    @Override
    public final GlImageTexture invoke() {
        return (GlImageTexture)((GlImageTexture.Companion)this.receiver).LINEAR();
    }
}
