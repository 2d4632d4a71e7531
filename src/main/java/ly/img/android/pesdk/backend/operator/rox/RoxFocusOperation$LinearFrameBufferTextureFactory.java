/*
 * Builds the frame buffer texture that RoxFocusOperation's final blur pass draws into and returns,
 * with linear filtering set before the texture is handed out.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

public final class RoxFocusOperation$LinearFrameBufferTextureFactory extends Lambda<GlFrameBufferTexture> implements Function0<GlFrameBufferTexture> {
  public static final RoxFocusOperation$LinearFrameBufferTextureFactory instance = new RoxFocusOperation$LinearFrameBufferTextureFactory();

  public RoxFocusOperation$LinearFrameBufferTextureFactory() {
    super(0);
  }

  @Override
  public final GlFrameBufferTexture invoke() {
    // The zeros together with mask 3 leave both leading size arguments at their defaults.
    GlFrameBufferTexture instance = new GlFrameBufferTexture(0, 0, 3, null);
    // Mask 2 keeps the second filter argument at its default.
    GlTexture.setFilter$default(instance, GLES20.GL_LINEAR, 0, 2, null);
    return instance;
  }
}
