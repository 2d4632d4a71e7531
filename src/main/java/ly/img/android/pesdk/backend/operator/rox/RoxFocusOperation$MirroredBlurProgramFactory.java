/*
 * Creates a new mirrored blur GL program on every invoke. RoxFocusOperation passes the shared
 * static instance to the SetupInit delegate that backs its mirrored blur program getter.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramMirroredBlur;

public final class RoxFocusOperation$MirroredBlurProgramFactory extends Lambda<GlProgramMirroredBlur> implements Function0<GlProgramMirroredBlur> {
  public static final RoxFocusOperation$MirroredBlurProgramFactory instance = new RoxFocusOperation$MirroredBlurProgramFactory();

  public RoxFocusOperation$MirroredBlurProgramFactory() {
    super(0);
  }

  @Override
  public final GlProgramMirroredBlur invoke() {
    return new GlProgramMirroredBlur();
  }
}
