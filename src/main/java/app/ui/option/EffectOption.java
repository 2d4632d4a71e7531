/*
 * Non-selectable item in the effect-tool list, built from an integer effect id. Two static tables
 * turn the id into a title resource and an image resource, which are passed to FocusBaseItem;
 * OverlayOption reuses the title table. The thumbnail is static, and a sized request falls through
 * to the unsized one.
 */
package app.ui.option;

import android.graphics.Bitmap;
import android.os.Parcel;

import common.ImageResources;
import common.ItemLayouts;
import common.Titles;
import effect.EffectImages;
import effect.EffectTitles;
import ly.img.android.pesdk.backend.decoder.ImageSource;

public class EffectOption extends FocusBaseItem {

  public static final Creator<EffectOption> CREATOR = new Creator<EffectOption>() {
    public EffectOption createFromParcel(Parcel in) {
      return new EffectOption(in);
    }

    public EffectOption[] newArray(int size) {
      return new EffectOption[size];
    }
  };

  public EffectOption(int effect) {
    super(effect, getTitleRes(effect), ImageSource.create(getImageRes(effect)));
  }

  public EffectOption(Parcel in) {
    super(in);
  }

  /**
   * Valid ids are 0 to 13. Any other id throws, which also makes the constructor fail. For
   * example, 6 gives slide_full and 11 gives the shared black title.
   */
  public static int getTitleRes(int effect) {
    switch (effect) {
      case 0:
        return EffectTitles.folder;

      case 1:
        return EffectTitles.filter;

      case 2:
        return EffectTitles.text;

      case 3:
        return EffectTitles.frame;

      case 4:
        return EffectTitles.transform;

      case 5:
        return EffectTitles.adjustment;

      case 6:
        return EffectTitles.slide_full;

      case 7:
        return EffectTitles.slide_bottom;

      case 8:
        return EffectTitles.overlay;

      case 9:
        return EffectTitles.sticker;

      case 10:
        return EffectTitles.text_white;

      case 11:
        return Titles.black;

      case 12:
        return Titles.white;

      case 13:
        return EffectTitles.draw_color;

    }

    throw new RuntimeException();
  }

  /**
   * Only ids 2, 6, 7, 8, 9 and 13 have images. Every other id yields 0, which the constructor
   * still passes to ImageSource.create.
   */
  public static int getImageRes(int effect) {
    switch (effect) {
      case 2:
        return EffectImages.text;

      case 9:
        return ImageResources.sticker;

      case 8:
        return ImageResources.overlay;

      case 6:
        return ImageResources.slide_full;

      case 7:
        return ImageResources.slide_bottom;

      case 13:
        return ImageResources.draw_color;

      default:
        return 0;
    }
  }

  @Override
  public int getLayout() {
    return ItemLayouts.effect_item;
  }

  @Override
  public boolean hasStaticThumbnail() {
    return true;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public Bitmap getThumbnailBitmap(int requestedSize) {
    // requestedSize is ignored; the bitmap comes from the parent's unsized getThumbnailBitmap.
    return getThumbnailBitmap();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
