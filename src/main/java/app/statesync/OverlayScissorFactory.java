package app.statesync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

import ly.img.android.opengl.canvas.GlClearScissor;

public final class OverlayScissorFactory extends FunctionReferenceImpl implements Function0<GlClearScissor> {
  public static final OverlayScissorFactory INSTANCE = new OverlayScissorFactory();

  /**
   * Creates a new GlClearScissor on each call, for OverlayOperation's lazily filled scissor
   * holder.
   */
  public OverlayScissorFactory() {
    super(0, GlClearScissor.class, "<init>", "<init>()V", 0);
  }

  public final GlClearScissor invoke() {
      return new GlClearScissor();
  }
}
