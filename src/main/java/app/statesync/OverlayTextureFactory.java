package app.statesync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

import ly.img.android.opengl.programs.GlProgramLayerDraw;

public final class OverlayTextureFactory extends FunctionReferenceImpl implements Function0<GlProgramLayerDraw> {
  public static final OverlayTextureFactory INSTANCE = new OverlayTextureFactory();

  /**
   * Creates a new GlProgramLayerDraw on each call, for OverlayOperation's programLayerDraw holder.
   */
  public OverlayTextureFactory() {
    super(0, GlProgramLayerDraw.class, "<init>", "<init>()V", 0);
  }

  public final GlProgramLayerDraw invoke() {
      return new GlProgramLayerDraw();
  }
}
