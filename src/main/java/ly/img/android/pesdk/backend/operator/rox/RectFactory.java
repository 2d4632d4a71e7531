/*
 * Zero-argument factory that returns a new GlRect on each invoke(). Its single shared INSTANCE
 * builds the watermark quad during setup.
 */
package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import ly.img.android.opengl.canvas.GlRect;

public final class RectFactory
extends Lambda<GlRect> implements Function0<GlRect> {
    public static final RectFactory INSTANCE = new RectFactory();

    public RectFactory() {
        super(0);
    }

    @Override
    public final GlRect invoke() {
        return new GlRect();
    }
}
