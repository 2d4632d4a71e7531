/*
 * Stateless factory whose shared INSTANCE gives RoxCropMaskOperation's SetupInit delegate a new
 * GlProgramCropMask each time invoke runs.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.opengl.programs.GlProgramCropMask;

public final class CropMaskProgramFactory extends Lambda<GlProgramCropMask> implements Function0<GlProgramCropMask> {
    public static final CropMaskProgramFactory INSTANCE = new CropMaskProgramFactory();

    public CropMaskProgramFactory() {
        super(0);
    }

    @Override
    public final GlProgramCropMask invoke() {
        return new GlProgramCropMask();
    }
}
