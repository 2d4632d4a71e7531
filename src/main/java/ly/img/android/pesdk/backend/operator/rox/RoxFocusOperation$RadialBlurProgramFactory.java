/*
 * Creates a new radial blur GL program on every invoke. RoxFocusOperation passes the shared static
 * instance to the SetupInit delegate that backs its radial blur program getter.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramRadialBlur;

public final class RoxFocusOperation$RadialBlurProgramFactory extends Lambda<GlProgramRadialBlur> implements Function0<GlProgramRadialBlur> {
  public static final RoxFocusOperation$RadialBlurProgramFactory instance = new RoxFocusOperation$RadialBlurProgramFactory();

  public RoxFocusOperation$RadialBlurProgramFactory() {
    super(0);
  }

  @Override
  public final GlProgramRadialBlur invoke() {
    return new GlProgramRadialBlur();
  }
}
