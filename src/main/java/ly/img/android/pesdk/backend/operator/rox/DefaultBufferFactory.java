/*
 * Stateless factory that creates a new GlRect on each call; RoxLoadOperation uses its single
 * shared INSTANCE to set up a buffer.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.opengl.canvas.GlRect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultBufferFactory extends Lambda<GlRect> implements Function0<GlRect> {
  public static final DefaultBufferFactory INSTANCE = new DefaultBufferFactory();

  public DefaultBufferFactory() {
    super(0);
  }

  @Override
  public final GlRect invoke() {
    return new GlRect();
  }
}
