/*
 * Color-list item whose color is an IndexedColor, an integer index carried inside a ColorAsset,
 * plus two coordinates, valueX and valueY. Equality, hashing and the thumbnail all go through that
 * base color, and setBaseIndex changes its index in place. The coordinates start at -1 and count
 * as set only once both are above zero.
 */
package app.ui.option;

import android.graphics.Bitmap;
import android.os.Parcel;

import adapter.EntityAdapter;
import asset.ColorAsset;
import common.ItemLayouts;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

public class ColorAdjustOption extends ColorOption {

  public IndexedColor baseColor;
  /**
   * -1 marks unset. The parcel does not carry these two values, so a restored option is back at -1
   * and isValid returns false.
   */
  public float valueX = -1;
  public float valueY = -1;

  public static final Creator<ColorAdjustOption> CREATOR = new Creator<ColorAdjustOption>() {
    public ColorAdjustOption createFromParcel(Parcel in) {
      return new ColorAdjustOption(in);
    }

    public ColorAdjustOption[] newArray(int size) {
      return new ColorAdjustOption[size];
    }
  };

  public ColorAdjustOption(Parcel in) {
    super(in);
    // super.getColor() is needed here: this class's getColor returns baseColor, which is still
    // null at this point, while the parent's returns the color field it just read from the parcel.
    baseColor = (IndexedColor) super.getColor();
  }

  public ColorAdjustOption(int baseIndex) {
    // baseIndex goes to the parent as its resource id. The color starts as IndexedColor(0), with
    // index 0, until setBaseIndex changes it.
    super(baseIndex, new IndexedColor(0));
    baseColor = (IndexedColor) super.getColor();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ColorAdjustOption && baseColor.equals(((ColorAdjustOption) o).baseColor);
  }

  @Override
  public int hashCode() {
    return baseColor.hashCode();
  }

  @Override
  public ColorAsset getColor() {
    return baseColor;
  }

  public boolean isValid() {
    return valueX > 0 && valueY > 0;
  }

  public void setBaseIndex(int baseIndex) {
    this.baseColor.setIndex(baseIndex);
  }

  public float getValueX() {
    return valueX;
  }

  public void setValueX(float valueX) {
    this.valueX = valueX;
  }

  public float getValueY() {
    return valueY;
  }

  public void setValueY(float valueY) {
    this.valueY = valueY;
  }


  @Override
  public int getLayout() {
    return ItemLayouts.color_adjust_item;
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
    int color = this.baseColor.getColorValue();
    // With width and height 1, createBitmap reads only the first entry, so the result is a 1x1
    // bitmap and requestedSize has no effect.
    int[] colors = new int[]{color, color};

    return Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.ARGB_8888);
  }

  @Override
  public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
    return ColorViewHolder.class;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  public static class IndexedColor extends ColorAsset {
    public static final Creator<IndexedColor> CREATOR = new Creator<IndexedColor>() {
      @Override
      public IndexedColor createFromParcel(Parcel in) {
        return new IndexedColor(in);
      }

      @Override
      public IndexedColor[] newArray(int size) {
        return new IndexedColor[size];
      }
    };
    public int index;

    public IndexedColor(int colorValue) {
      super(colorValue);
    }

    public IndexedColor(Parcel in) {
      super(in);
      // The index is read after the parent's fields, the same order in which writeToParcel writes
      // them.
      this.index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(this.index);
    }

    public void setIndex(int index) {
      this.index = index;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      if (!super.equals(o)) return false;

      IndexedColor that = (IndexedColor) o;

      return index == that.index;

    }

    @Override
    public int getColorValue() {
      // Returns the index rather than a stored color, so the thumbnail pixel's ARGB value is the
      // index itself.
      return index;
    }
  }

}
