package app.statesync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

import ly.img.android.opengl.textures.GlImageTexture;

/**
 * Bound to a receiver. Each call returns that receiver's LINEAR() texture, used for the frame
 * texture.
 */
public final class LinearTextureProvider extends FunctionReferenceImpl implements Function0<GlImageTexture> {
  public LinearTextureProvider(Object p) {
    super(0, p, GlImageTexture.Companion.class, "LINEAR", "LINEAR()Lly/img/android/opengl/textures/GlImageTexture;", 0);
  }

  public final GlImageTexture invoke() {
      return ((GlImageTexture.Companion) this.receiver).LINEAR();
  }
}
