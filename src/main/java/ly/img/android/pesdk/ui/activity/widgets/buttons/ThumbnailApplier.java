/*
 * Applies the loader's results, passed in as mutable references, to the button's image and
 * rotation.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Sets the loaded thumbnail and its rotation on the gallery button.
 */
public final class ThumbnailApplier extends Lambda<Unit> implements Function0<Unit> {
  public final GalleryButton button;
  public final Ref.ObjectRef<Bitmap> thumbnail;
  public final Ref.FloatRef rotation;

  @Override
  public Unit invoke() {
    applyThumbnail();
    return Unit.INSTANCE;
  }

  public final void applyThumbnail() {
    // When the cursor had no rows, the thumbnail is null and the rotation is 0. When rows existed
    // but none matched, only the bitmap is null.
    this.button.setImageBitmap(this.thumbnail.element);
    this.button.setRotation(this.rotation.element);
  }

  public ThumbnailApplier(GalleryButton button, Ref.ObjectRef<Bitmap> thumbnail, Ref.FloatRef rotation) {
    super(0);
    this.button = button;
    this.thumbnail = thumbnail;
    this.rotation = rotation;
  }
}
