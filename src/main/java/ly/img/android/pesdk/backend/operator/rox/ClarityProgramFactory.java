/*
 * Zero-argument factory handed to RoxClarityOperation's SetupInit delegate; each invoke builds a
 * new GlProgramClarity, and because the singleton INSTANCE holds no state, one instance serves
 * every operation.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramClarity;

public final class ClarityProgramFactory extends Lambda<GlProgramClarity> implements Function0<GlProgramClarity> {
    public static final ClarityProgramFactory INSTANCE = new ClarityProgramFactory();

    public ClarityProgramFactory() {
        super(0);
    }

    @Override
    public final GlProgramClarity invoke() {
        return new GlProgramClarity();
    }
}
