/*
 * Runs off the main thread to find the newest photo and decode its thumbnail at the button's
 * measured width. It then hands the bitmap and EXIF rotation back to the button on the main
 * thread.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;

import kotlin.jvm.internal.Ref;

import ly.img.android.pesdk.utils.ExifUtils;
import ly.img.android.pesdk.utils.ImageUtils;
import ly.img.android.pesdk.utils.ThreadUtils;

import core.AppContextProvider;

/**
 * Loader in a separate thread which extracts the last
 * image path from the device and sets it as button image.
 */
public final class LoadLastImageTask extends ThreadUtils.Task {
  public final GalleryButton button;

  @Override
  public void run() {
    // The measured width must be read on the main thread, so this blocks until the main thread
    // returns it.
    final int thumbSize = ((Number) ThreadUtils.runOnMainThreadAndWait(new MeasuredWidthProvider(this.button))).intValue();
    String[] projection = {"_id", "_data", GalleryButton.DATE_COLUMN};
    final Ref.FloatRef rotation = new Ref.FloatRef();
    final Ref.ObjectRef<Bitmap> thumbnail = new Ref.ObjectRef<>();

    // Rows come newest first by date taken. Try-with-resources closes the cursor even when
    // decoding throws.
    try (Cursor cursor = AppContextProvider.getAppContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, GalleryButton.DATE_COLUMN + " DESC")) {
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();

        String imageLocation;
        // Takes the first row whose path contains DCIM and exists on disk. Rotation is read for
        // each row visited, so it ends up taken from the last row checked.
        do {
          imageLocation = cursor.getString(1);
          rotation.element = ExifUtils.getImageRotation(imageLocation);
          if (imageLocation.contains("DCIM") && new File(imageLocation).exists()) {
            thumbnail.element = ImageUtils.decodeThumbnail(imageLocation, thumbSize, true);
            break;
          }
        } while (cursor.moveToNext());
      }
    }

    ThreadUtils.runOnMainThreadAndWait(new ThumbnailApplier(this.button, thumbnail, rotation));
  }

  public LoadLastImageTask(String taskName, GalleryButton button) {
    super(taskName);
    this.button = button;
  }
}
