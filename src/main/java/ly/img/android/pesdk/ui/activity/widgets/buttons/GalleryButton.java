/*
 * An image button that shows a thumbnail of the newest gallery photo. On construction, unless the
 * static loaded flag is set, it posts a permission check. If the media-images permission (Android
 * 13 and later) or the storage-read permission is already held, onGranted posts the
 * LoadLastImageTask built in the constructor. That task decodes the image in the background and
 * applies it back to this button.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import ly.img.android.pesdk.utils.ThreadUtils;

import common.PermissionHelper;

/**
 * Custom {@link AppCompatImageButton} which is used as gallery display in
 * the camera screen.<br> It loads the first image from the image gallery and sets it as preview image
 * of the button.
 */

public final class GalleryButton
    extends AppCompatImageButton
    implements PermissionHelper.Callback {
  public static final String DATE_COLUMN;
  public static boolean loaded;
  public static final Companion Companion;
  public final ThreadUtils.Task loadLastImage;

  static {
    Companion = new Companion();
    DATE_COLUMN = "datetaken";
  }


  public GalleryButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GalleryButton(
      Context context,
      AttributeSet attrs,
      int defStyleAttr
  ) {
    super(context, attrs, defStyleAttr);
    if (!loaded) {
      final GalleryButton button = this;
      button.post(() ->
          button.requestPermissionAndLoad());
    }

    // Assigned after the post is queued, but the posted check only runs later on the main thread,
    // so the task exists by the time onGranted uses it.
    this.loadLastImage = new LoadLastImageTask("LoadLastImage" + System.identityHashCode(null), this);
  }

  public final ThreadUtils.Task getLoadLastImage() {
    return loadLastImage;
  }

  public final void requestPermissionAndLoad() {
    if (PermissionHelper.hasPermissions(this.getContext(), new String[]{Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE"})) {
      this.onGranted();
    }

  }

  @Override
  public void onGranted() {
    final GalleryButton button = this;
    button.post(() -> {
      button.getLoadLastImage().execute();
    });
  }

  @Override
  public void onDenied() {
  }

  public static final class Companion {
    public Companion() {
    }
  }
}
