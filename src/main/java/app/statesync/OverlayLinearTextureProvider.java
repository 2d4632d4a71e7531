/*
 * Builds the overlay texture behind OverlayOperation's getOverlayTexture: the constructor casts
 * its argument to GlImageTexture.Companion, and invoke calls its LINEAR factory.
 */
package app.statesync;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.textures.GlImageTexture;

public final class OverlayLinearTextureProvider implements Function0<GlImageTexture> {
  private final GlImageTexture.Companion receiver;

  public OverlayLinearTextureProvider(Object p) {
    this.receiver = (GlImageTexture.Companion) p;
  }

  public final GlImageTexture invoke() {
      return receiver.LINEAR();
  }
}
