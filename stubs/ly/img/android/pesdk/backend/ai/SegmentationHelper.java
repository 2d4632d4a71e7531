// Stand-in for the segmentation helper that cuts the subject of an image out of its background with
// an ML model. No served package gives such a model, so this helper can't segment: it never reads
// the image and takes no request, as on a device without the model.
package ly.img.android.pesdk.backend.ai;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class SegmentationHelper {

    public SegmentationHelper(boolean lazyInit, Function2<Bitmap, Boolean, Unit> onSegmentationDone, int defaultsMask, DefaultConstructorMarker marker) {
    }

    /**
     * @return whether the image is taken for segmenting, its result then going to the callback;
     * always false, since there is no model to segment with.
     */
    public boolean lazyProcessFromBitmap(boolean lazyEval, Function0<Bitmap> input) {
        return false;
    }

    public void setOnSegmentationDone(Function2<Bitmap, Boolean, Unit> onSegmentationDone) {
    }

    public void release() {
    }
}
