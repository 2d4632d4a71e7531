/*
 * Creates a new, unconfigured virtual mip-map texture on every invoke. RoxFocusOperation uses it
 * as the intermediate pre-step map, which receives each blur's first pass.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlVirtualMipMapTexture;

public final class RoxFocusOperation$PreStepMipMapTextureFactory extends Lambda<GlVirtualMipMapTexture> implements Function0<GlVirtualMipMapTexture> {
  public static final RoxFocusOperation$PreStepMipMapTextureFactory instance = new RoxFocusOperation$PreStepMipMapTextureFactory();

  public RoxFocusOperation$PreStepMipMapTextureFactory() {
    super(0);
  }

  @Override
  public final GlVirtualMipMapTexture invoke() {
    return new GlVirtualMipMapTexture();
  }
}
