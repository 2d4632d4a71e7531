/*
 * Creates a new, unconfigured virtual mip-map texture on every invoke. RoxFocusOperation fills it
 * with padded renders of the requested source, and every blur pass reads from it.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlVirtualMipMapTexture;

public final class RoxFocusOperation$SourceMipMapTextureFactory extends Lambda<GlVirtualMipMapTexture> implements Function0<GlVirtualMipMapTexture> {
  public static final RoxFocusOperation$SourceMipMapTextureFactory instance = new RoxFocusOperation$SourceMipMapTextureFactory();

  public RoxFocusOperation$SourceMipMapTextureFactory() {
    super(0);
  }

  @Override
  public final GlVirtualMipMapTexture invoke() {
    return new GlVirtualMipMapTexture();
  }
}
