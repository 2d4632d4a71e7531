/*
 * Creates a new GlClearScissor on each invoke; OverlayOperation uses it through getScissor to clip
 * drawing to the transformed crop area.
 */
package app.statesync;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.canvas.GlClearScissor;

public final class OverlayScissorFactory implements Function0<GlClearScissor> {
  public static final OverlayScissorFactory INSTANCE = new OverlayScissorFactory();

  public OverlayScissorFactory() {
  }

  public final GlClearScissor invoke() {
      return new GlClearScissor();
  }
}
