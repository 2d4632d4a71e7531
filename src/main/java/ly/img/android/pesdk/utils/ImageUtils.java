package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decoding of small preview images from image files.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes a thumbnail of an image file, reading only as many pixels as the size needs. The
     * result is not rotated by the file's EXIF orientation.
     *
     * @param path       the file path
     * @param size       the side length in pixels
     * @param squareCrop true for a {@code size x size} thumbnail cut from the center of the image;
     *                   false for the whole image scaled down to fit into {@code size x size}
     *                   (never enlarged)
     * @return the thumbnail, or null if the size is not positive or the file cannot be decoded
     */
    public static Bitmap decodeThumbnail(String path, int size, boolean squareCrop) {
        if (size <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }

        int neededShortSide = squareCrop ? size : Math.max(1, Math.round(size * Math.min(width, height) / (float) Math.max(width, height)));
        int sampleSize = 1;
        while (Math.min(width, height) / (sampleSize * 2) >= neededShortSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }

        int decodedWidth = decoded.getWidth();
        int decodedHeight = decoded.getHeight();
        Rect source;
        int targetWidth;
        int targetHeight;
        if (squareCrop) {
            int side = Math.min(decodedWidth, decodedHeight);
            int left = (decodedWidth - side) / 2;
            int top = (decodedHeight - side) / 2;
            source = new Rect(left, top, left + side, top + side);
            targetWidth = size;
            targetHeight = size;
        } else {
            source = new Rect(0, 0, decodedWidth, decodedHeight);
            float scale = Math.min(1f, size / (float) Math.max(decodedWidth, decodedHeight));
            targetWidth = Math.max(1, Math.round(decodedWidth * scale));
            targetHeight = Math.max(1, Math.round(decodedHeight * scale));
        }
        if (targetWidth == decodedWidth && targetHeight == decodedHeight) {
            return decoded;
        }

        Bitmap.Config config = decoded.getConfig() != null ? decoded.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap thumbnail = Bitmap.createBitmap(targetWidth, targetHeight, config);
        new Canvas(thumbnail).drawBitmap(decoded, source, new Rect(0, 0, targetWidth, targetHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        decoded.recycle();
        return thumbnail;
    }
}
