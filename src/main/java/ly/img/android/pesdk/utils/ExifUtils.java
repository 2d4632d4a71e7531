package ly.img.android.pesdk.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the EXIF metadata of image files.
 */
public final class ExifUtils {

    private ExifUtils() {
    }

    /**
     * @return the clockwise rotation in degrees (0, 90, 180 or 270) that shows the image upright
     * by its EXIF orientation; 0 if the file has none or cannot be read. Mirrored orientations
     * give the rotation part.
     */
    public static int getImageRotation(String path) {
        if (path == null) {
            return 0;
        }
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 270;
            default:
                return 0;
        }
    }
}
