/*
 * Factory that builds a new GlProgramSharpness on each call. RoxSharpnessOperation uses its shared
 * INSTANCE to create its sharpness program through SetupInit.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramSharpness;

public final class SharpnessProgramFactory extends Lambda<GlProgramSharpness> implements Function0<GlProgramSharpness> {
  public static final SharpnessProgramFactory INSTANCE = new SharpnessProgramFactory();

  public SharpnessProgramFactory() {
    super(0);
  }

  @Override
  public final GlProgramSharpness invoke() {
    return new GlProgramSharpness();
  }
}
