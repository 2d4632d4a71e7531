package app.statesync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

import ly.img.android.opengl.canvas.GlLayerRect;

public final class OverlayRenderFactory extends FunctionReferenceImpl implements Function0<GlLayerRect> {
  public static final OverlayRenderFactory INSTANCE = new OverlayRenderFactory();

  
  /**
   * Supplies a new GlLayerRect to OverlayOperation's lazily filled layerRect holder.
   */
  public OverlayRenderFactory() {
    super(0, GlLayerRect.class, "<init>", "<init>()V", 0);
  }

  public final GlLayerRect invoke()
 {
    return new GlLayerRect();
  }
}
