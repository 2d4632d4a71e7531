package app.segmentation;

import android.graphics.Bitmap;

import kh.p_2;

import lh.l_2;
import lh.m_2;

import xg.t_2;

/**
 * Stateless two-argument callback that ignores its arguments; use the shared INSTANCE.
 */
public final class NoOpSegmentationCallback extends m_2 implements p_2 {
    public static final NoOpSegmentationCallback INSTANCE = new NoOpSegmentationCallback();

    public NoOpSegmentationCallback() {
        super(2);
    }

    public final void onSegmentationDone(Bitmap bitmap, boolean flag) {
        l_2.f(bitmap, "$noName_0");
    }

    @Override
    public Object invoke(Object bitmap, Object flag) {
        // The cast unboxes the flag, so a null second argument throws NullPointerException.
        onSegmentationDone((Bitmap) bitmap, (Boolean) flag);
        return t_2.a;
    }
}
