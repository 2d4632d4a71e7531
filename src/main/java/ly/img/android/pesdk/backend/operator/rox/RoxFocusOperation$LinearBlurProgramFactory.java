/*
 * Creates a new linear blur GL program on every invoke. RoxFocusOperation passes the shared static
 * instance to the SetupInit delegate that backs its linear blur program getter.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramLinearBlur;

public final class RoxFocusOperation$LinearBlurProgramFactory extends Lambda<GlProgramLinearBlur> implements Function0<GlProgramLinearBlur> {
  public static final RoxFocusOperation$LinearBlurProgramFactory instance = new RoxFocusOperation$LinearBlurProgramFactory();

  public RoxFocusOperation$LinearBlurProgramFactory() {
    super(0);
  }

  @Override
  public final GlProgramLinearBlur invoke() {
    return new GlProgramLinearBlur();
  }
}
