/*
 * Zero-argument factory that RoxAdjustOperation hands to a SetupInit delegate; each invoke returns
 * a new GlProgramAdjust, and the shared INSTANCE holds no state.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramAdjust;

public final class AdjustProgramFactory extends Lambda<GlProgramAdjust> implements Function0<GlProgramAdjust> {
    public static final AdjustProgramFactory INSTANCE = new AdjustProgramFactory();

    public AdjustProgramFactory() {
        super(0);
    }

    @Override
    public final GlProgramAdjust invoke() {
        return new GlProgramAdjust();
    }
}
