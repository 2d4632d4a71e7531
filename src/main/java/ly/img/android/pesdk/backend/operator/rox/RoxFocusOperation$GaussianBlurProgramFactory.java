/*
 * Creates a new Gaussian blur GL program on every invoke. RoxFocusOperation passes the shared
 * static instance to the SetupInit delegate that backs its Gaussian blur program getter.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramGaussianBlur;

public final class RoxFocusOperation$GaussianBlurProgramFactory extends Lambda<GlProgramGaussianBlur> implements Function0<GlProgramGaussianBlur> {
  public static final RoxFocusOperation$GaussianBlurProgramFactory instance = new RoxFocusOperation$GaussianBlurProgramFactory();

  public RoxFocusOperation$GaussianBlurProgramFactory() {
    super(0);
  }

  @Override
  public final GlProgramGaussianBlur invoke() {
    return new GlProgramGaussianBlur();
  }
}
