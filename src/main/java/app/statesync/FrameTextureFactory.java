package app.statesync;

import kotlin.jvm.functions.Function0;

import ly.img.android.pesdk.backend.programs.GlProgramFrameOpacity;

/**
 * Creates a new GlProgramFrameOpacity on each call. FrameOperation's frameDrawProgram holder
 * decides when it runs.
 */
public final class FrameTextureFactory implements Function0<GlProgramFrameOpacity> {
  public static final FrameTextureFactory INSTANCE = new FrameTextureFactory();
  public FrameTextureFactory() {
  }

  public final GlProgramFrameOpacity invoke() {
      return new GlProgramFrameOpacity();
  }
}
