/*
 * Toggle-style item for an effect id, drawn with toggle_item. Its title comes from EffectOption's
 * table, so ids outside 0 to 13 throw, while its image comes from its own table.
 */
package app.ui.option;

import android.os.Parcel;

import common.ImageResources;
import common.ItemLayouts;
import ly.img.android.pesdk.backend.decoder.ImageSource;

public class OverlayOption extends FocusBaseItem {

  public static final Creator<OverlayOption> CREATOR = new Creator<OverlayOption>() {
    public OverlayOption createFromParcel(Parcel in) {
      return new OverlayOption(in);
    }

    public OverlayOption[] newArray(int size) {
      return new OverlayOption[size];
    }
  };

  public OverlayOption(int effect) {
    super(effect, EffectOption.getTitleRes(effect), ImageSource.create(getImageRes(effect)));
  }

  public OverlayOption(Parcel in) {
    super(in);
  }

  /**
   * Ids without a case get toggle_default. For example, 6 maps to toggle_slide_full, but 4 maps to
   * toggle_default.
   */
  public static int getImageRes(int effect) {
    switch (effect) {

      case 0:
        return ImageResources.toggle_folder;
      case 1:
        return ImageResources.toggle_filter;
      case 6:
        return ImageResources.toggle_slide_full;
      case 7:
        return ImageResources.toggle_slide_bottom;
      case 9:
        return ImageResources.sticker;
      case 10:
        return ImageResources.toggle_text_white;
      default:
        return ImageResources.toggle_default;
    }
  }

  @Override
  public int getLayout() {
    return ItemLayouts.toggle_item;
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This adds no fields, so the parent's Parcel constructor reads everything back.
    super.writeToParcel(dest, flags);
  }

}
