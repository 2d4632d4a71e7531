package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;

/**
 * Shared bitmaps.
 */
public final class BitmapUtils {

    /**
     * A transparent 1 x 1 bitmap, drawn where an image is not there yet. Do not change or recycle
     * it.
     */
    public static final Bitmap EMPTY_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    private BitmapUtils() {
    }
}
