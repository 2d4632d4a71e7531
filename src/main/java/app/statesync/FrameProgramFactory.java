/*
 * Supplies a new GlProgramFrameOpacity on each invoke; FrameOperation passes INSTANCE to the
 * SetupInit behind getFrameDrawProgram.
 */
package app.statesync;

import kotlin.jvm.functions.Function0;

import ly.img.android.pesdk.backend.programs.GlProgramFrameOpacity;

public final class FrameProgramFactory implements Function0<GlProgramFrameOpacity> {
  public static final FrameProgramFactory INSTANCE = new FrameProgramFactory();
  public FrameProgramFactory() {
  }

  public final GlProgramFrameOpacity invoke() {
      return new GlProgramFrameOpacity();
  }
}
