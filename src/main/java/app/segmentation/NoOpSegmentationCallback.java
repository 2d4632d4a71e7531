/*
 * A two-argument Kotlin function object that takes a bitmap and a boolean, rejects a null bitmap,
 * and otherwise does nothing and returns Unit. One shared instance serves as a default callback.
 */
package app.segmentation;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class NoOpSegmentationCallback extends Lambda implements Function2 {
    public static final NoOpSegmentationCallback INSTANCE = new NoOpSegmentationCallback();

    public NoOpSegmentationCallback() {
        super(2);
    }

    public final void onSegmentationDone(Bitmap bitmap, boolean flag) {
        Intrinsics.checkNotNullParameter(bitmap, "$noName_0");
    }

    @Override
    public Object invoke(Object bitmap, Object flag) {
        onSegmentationDone((Bitmap) bitmap, (Boolean) flag);
        return Unit.INSTANCE;
    }
}
