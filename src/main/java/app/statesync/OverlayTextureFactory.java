/*
 * Invoke creates a GlProgramLayerDraw, which OverlayOperation gets through getProgramLayerDraw to
 * blend the overlay texture with the backdrop.
 */
package app.statesync;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.programs.GlProgramLayerDraw;

public final class OverlayTextureFactory implements Function0<GlProgramLayerDraw> {
  public static final OverlayTextureFactory INSTANCE = new OverlayTextureFactory();

  public OverlayTextureFactory() {
  }

  public final GlProgramLayerDraw invoke() {
      return new GlProgramLayerDraw();
  }
}
