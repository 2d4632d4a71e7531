/*
 * Yields the texture behind FrameOperation's getFrameTexture by calling the companion's LINEAR
 * factory each time invoke runs.
 */
package app.statesync;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.textures.GlImageTexture;

public final class LinearTextureProvider implements Function0<GlImageTexture> {
  private final GlImageTexture.Companion receiver;

  /**
   * An argument that is not a GlImageTexture.Companion fails this cast at construction.
   */
  public LinearTextureProvider(Object p) {
    this.receiver = (GlImageTexture.Companion) p;
  }

  public final GlImageTexture invoke() {
      return receiver.LINEAR();
  }
}
