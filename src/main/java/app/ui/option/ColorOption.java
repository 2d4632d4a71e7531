/*
 * Color-list item that pairs a ColorBase, built from a resource id or a hex string, with a
 * ColorAsset. The asset drives equality, hashing and a one-pixel thumbnail. It is parceled after
 * the parent's fields, the order in which the Parcel constructor reads them back.
 */
package app.ui.option;

import android.graphics.Bitmap;
import android.os.Parcel;

import adapter.EntityAdapter;
import asset.ColorAsset;
import common.ItemLayouts;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

public class ColorOption extends ColorBase {

  public ColorAsset color;

  public static final Creator<ColorOption> CREATOR = new Creator<ColorOption>() {
    public ColorOption createFromParcel(Parcel in) {
      return new ColorOption(in);
    }

    public ColorOption[] newArray(int size) {
      return new ColorOption[size];
    }
  };

  public ColorOption(Parcel in) {
    super(in);
    color = in.readParcelable(ColorAsset.class.getClassLoader());
  }

  public ColorOption(int resId, ColorAsset color) {
    super(resId);
    this.color = color;
  }

  public ColorOption(String colorHex, ColorAsset color) {
    super(colorHex);
    this.color = color;
  }

  /**
   * The color of this ColorOption
   *
   * @return The color of this ColorOption
   */
  public ColorAsset getColor() {
    return color;
  }

  @Override
  public int getLayout() {
    return ItemLayouts.color_item;
  }

  @Override
  public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
    return ColorViewHolder.class;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Goes through getColor(), so a subclass that overrides it decides which asset is written.
    dest.writeParcelable(getColor(), flags);
  }

  @Override
  public boolean equals(Object o) {
    // Any subclass instance counts as a ColorOption here, so only the color assets are compared.
    // color must be non-null, or this throws.
    return o instanceof ColorOption && color.equals(((ColorOption) o).color);
  }

  public int hashCode() {
    return color.hashCode();
  }

  @Override
  public boolean hasStaticThumbnail() {
    return false;
  }

  @Override
  public Bitmap getThumbnailBitmap() {
    return getThumbnailBitmap(1);
  }

  @Override
  public Bitmap getThumbnailBitmap(int requestedSize) {
    int color = this.color.getColorValue();
    int[] colors = new int[]{color, color};

    // Only the first array entry fills the 1x1 bitmap, and requestedSize does not change it.
    return Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.ARGB_8888);
  }
}
