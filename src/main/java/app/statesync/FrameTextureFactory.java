package app.statesync;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

import ly.img.android.pesdk.backend.programs.GlProgramFrameOpacity;

/**
 * Creates a new GlProgramFrameOpacity on each call. FrameOperation's frameDrawProgram holder
 * decides when it runs.
 */
public final class FrameTextureFactory extends FunctionReferenceImpl implements Function0<GlProgramFrameOpacity> {
  public static final FrameTextureFactory INSTANCE = new FrameTextureFactory();
  public FrameTextureFactory() {
    super(0, GlProgramFrameOpacity.class, "<init>", "<init>()V", 0);
  }

  public final GlProgramFrameOpacity invoke() {
      return new GlProgramFrameOpacity();
  }
}
