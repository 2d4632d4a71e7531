/*
 * Factory that creates a frame-buffer texture for RoxSharpnessOperation's output. It creates a new
 * texture on each call, ready for linear sampling.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES30;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

public final class FrameBufferTextureFactory extends Lambda<GlFrameBufferTexture> implements Function0<GlFrameBufferTexture> {
  public static final FrameBufferTextureFactory INSTANCE = new FrameBufferTextureFactory();

  public FrameBufferTextureFactory() {
    super(0);
  }

  @Override
  public final GlFrameBufferTexture invoke() {
    GlFrameBufferTexture texture = new GlFrameBufferTexture(0, 0, 3, (DefaultConstructorMarker) null);
    // Sets linear filtering so the texture interpolates when sampled at other sizes.
    GlTexture.setFilter$default(texture, GLES30.GL_LINEAR, 0, 2, null);
    return texture;
  }
}
