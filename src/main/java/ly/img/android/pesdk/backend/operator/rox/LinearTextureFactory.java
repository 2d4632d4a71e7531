package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.textures.GlImageTexture;

/**
 * The receiver passed to the constructor must be a GlImageTexture.Companion. invoke casts it and
 * calls LINEAR() each time.
 */
public final class LinearTextureFactory
extends FunctionReferenceImpl implements Function0<GlImageTexture> {
    public LinearTextureFactory(Object object) {
        super(0, object, GlImageTexture.Companion.class, "LINEAR", "LINEAR()Lly/img/android/opengl/textures/GlImageTexture;", 0);
    }

    @Override
    public final GlImageTexture invoke() {
        return (GlImageTexture)((GlImageTexture.Companion)this.receiver).LINEAR();
    }
}
