/*
 * Creates a new GlRect on each invoke, the quad FrameOperation gets through getFrameRect to draw
 * the frame texture.
 */
package app.statesync;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.canvas.GlRect;

public final class FrameRectFactory implements Function0<GlRect> {
  public static final FrameRectFactory INSTANCE = new FrameRectFactory();
  public FrameRectFactory() {
  }

  public final GlRect invoke() {
      return new GlRect();
  }
}
