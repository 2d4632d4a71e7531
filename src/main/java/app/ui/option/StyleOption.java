/*
 * Toggle-style item for a text style id from 0 to 5, drawn with toggle_item. The id picks a title
 * and an image from two static tables, and both go to FocusBaseItem together with the id.
 */
package app.ui.option;

import android.os.Parcel;

import common.ImageResources;
import common.ItemLayouts;
import common.Titles;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import text.StyleImages;
import text.StyleTitles;

public class StyleOption extends FocusBaseItem {

  public static final Creator<StyleOption> CREATOR = new Creator<StyleOption>() {
    public StyleOption createFromParcel(Parcel in) {
      return new StyleOption(in);
    }

    public StyleOption[] newArray(int size) {
      return new StyleOption[size];
    }
  };

  public StyleOption(int textStyle) {
    super(textStyle, getTitleRes(textStyle), ImageSource.create(getImageRes(textStyle)));
  }

  public StyleOption(Parcel in) {
    super(in);
  }

  /**
   * Any id outside 0 to 5 throws, so the constructor fails for it.
   */
  public static int getTitleRes(int textStyle) {
    switch (textStyle) {
      case 0:
        return StyleTitles.normal;
      case 1:
        return StyleTitles.bold;
      case 2:
        return StyleTitles.bold_italic;
      case 3:
        return Titles.black;
      case 4:
        return Titles.white;
      case 5:
        return StyleTitles.italic;

      default:
        throw new RuntimeException();
    }
  }

  /**
   * Only 0, 2 and 5 have their own image. 1, 3 and 4 fall back to toggle_default, as does any id
   * that getTitleRes would already reject.
   */
  public static int getImageRes(int textStyle) {
    switch (textStyle) {
      case 0:
        return StyleImages.normal;
      case 2:
        return ImageResources.sticker;
      case 5:
        return ImageResources.toggle_folder;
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
    super.writeToParcel(dest, flags);
  }
}
