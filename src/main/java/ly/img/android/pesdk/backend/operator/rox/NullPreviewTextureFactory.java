/*
 * Factory whose invoke returns null. It is the initial value of RoxLoadOperation's shared preview
 * texture slot, so the slot holds no texture until glSetup stores one.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlFrameBufferTexture;

public final class NullPreviewTextureFactory extends Lambda<GlFrameBufferTexture> implements Function0<GlFrameBufferTexture> {
  public static final NullPreviewTextureFactory INSTANCE = new NullPreviewTextureFactory();

  public NullPreviewTextureFactory() {
    super(0);
  }

  @Override
  public final GlFrameBufferTexture invoke() {
    return null;
  }
}
