/*
 * Zero-argument factory that returns a new GlProgramShapeDraw on each invoke(). Its single shared
 * INSTANCE builds the program that draws the watermark texture onto its quad.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.programs.GlProgramShapeDraw;

public final class ShapeDrawProgramFactory
extends Lambda<GlProgramShapeDraw> implements Function0<GlProgramShapeDraw> {
    public static final ShapeDrawProgramFactory INSTANCE = new ShapeDrawProgramFactory();

    public ShapeDrawProgramFactory() {
        super(0);
    }

    @Override
    public final GlProgramShapeDraw invoke() {
        return new GlProgramShapeDraw();
    }
}
