package app.statesync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

import ly.img.android.opengl.canvas.GlRect;

/**
 * Supplies a new GlRect to FrameOperation's lazily filled frameRect holder.
 */
public final class FrameRectFactory extends FunctionReferenceImpl implements Function0<GlRect> {
  public static final FrameRectFactory INSTANCE = new FrameRectFactory();
  public FrameRectFactory() {
    super(0, GlRect.class, "<init>", "<init>()V", 0);
  }

  public final GlRect invoke() {
      return new GlRect();
  }
}
