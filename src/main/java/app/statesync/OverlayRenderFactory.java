/*
 * Creates a new GlLayerRect on each invoke; OverlayOperation gets it through getLayerRect and sets
 * its shape and backdrop shape before drawing.
 */
package app.statesync;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.canvas.GlLayerRect;

public final class OverlayRenderFactory implements Function0<GlLayerRect> {
  public static final OverlayRenderFactory INSTANCE = new OverlayRenderFactory();

  
  public OverlayRenderFactory() {
  }

  public final GlLayerRect invoke()
 {
    return new GlLayerRect();
  }
}
