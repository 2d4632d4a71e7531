/*
 * Wraps an optional SegmentationHelper so callers can segment bitmaps when that class loads, and
 * get a harmless fallback when it does not. The constructor tries to build the helper and stores
 * null if loading fails with NoClassDefFoundError. Every later method checks the stored object's
 * type before using it. processBitmap forwards to the helper and reports false without one,
 * release frees it, and setOnSegmentationDone hands the callback to the helper while also keeping
 * a local copy.
 */
package app.segmentation;

import android.graphics.Bitmap;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.ai.SegmentationHelper;

import kotlin.Unit;

public final class SegmentationProcessor {
    // Held as Object so this class still loads when the segmentation module is missing
    public Object helper;
    public Function2<? super Bitmap, ? super Boolean, Unit> onSegmentationDone;

    public SegmentationProcessor() {
        SegmentationHelper segmentationHelper;
        try {
            segmentationHelper = new SegmentationHelper(false, (Function2)null, 3, null);
        } catch (NoClassDefFoundError e) {
            segmentationHelper = null;
        }

        this.helper = segmentationHelper;
        // The callback starts as the shared no-op instance rather than null.
        this.onSegmentationDone = (Function2)NoOpSegmentationCallback.INSTANCE;
    }

    public static final Object getHelper(SegmentationProcessor processor) {
        return processor.helper;
    }

    public final boolean processBitmap(boolean lazyEval, Function0<Bitmap> input) {
        Intrinsics.checkNotNullParameter(input, "input");

        Object current = this.helper;
        SegmentationHelper segmentationHelper = null;
        if (current != null) {
            if (current instanceof SegmentationHelper) {
                segmentationHelper = (SegmentationHelper)current;
            }

            if (segmentationHelper != null) {
                // lazyEval and the bitmap supplier go straight to the helper, and its boolean is
                // returned unchanged.
                return segmentationHelper.lazyProcessFromBitmap(lazyEval, (Function0)input);
            }
        }

        return false;
    }

    public final void release() {
        // The instanceof check against SegmentationHelper can itself fail when the class cannot be
        // loaded, and the catch absorbs that error.
        try {
            Object current = getHelper(this);
            SegmentationHelper segmentationHelper = null;
            if (current instanceof SegmentationHelper) {
                segmentationHelper = (SegmentationHelper)current;
            }

            if (segmentationHelper != null) {
                segmentationHelper.release();
            }
        } catch (NoClassDefFoundError e) {
        }

    }

    public final void setOnSegmentationDone(Function2<? super Bitmap, ? super Boolean, Unit> value) {
        Intrinsics.checkNotNullParameter(value, "value");

        try {
            Object current = getHelper(this);
            SegmentationHelper segmentationHelper = null;
            if (current instanceof SegmentationHelper) {
                segmentationHelper = (SegmentationHelper)current;
            }

            if (segmentationHelper != null) {
                segmentationHelper.setOnSegmentationDone((Function2)value);
            }
        } catch (NoClassDefFoundError e) {
        }

        // Stored even when there is no helper, so this object keeps the last callback it was
        // given.
        this.onSegmentationDone = value;
    }
}
