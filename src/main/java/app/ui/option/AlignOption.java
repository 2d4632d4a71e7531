/*
 * Menu item for choosing text alignment. It keeps the current Align and one preloaded image per
 * Align value, and its thumbnail is the image for the current alignment, so after setAlign the
 * next getThumbnailBitmap returns a different image. It goes into a Parcel as the parent's fields,
 * then the alignment ordinal, then the image array.
 */
package app.ui.option;

import android.graphics.Bitmap;
import android.graphics.Paint.Align;
import android.os.Parcel;

import effect.EffectImages;
import ly.img.android.pesdk.backend.decoder.ImageSource;

public class AlignOption extends EffectOption {

  public static final Creator<AlignOption> CREATOR = new Creator<AlignOption>() {
    public AlignOption createFromParcel(Parcel in) {
      return new AlignOption(in);
    }

    public AlignOption[] newArray(int size) {
      return new AlignOption[size];
    }
  };

  public Align align;

  public ImageSource[] images;

  public AlignOption(int id, Align align) {
    super(id);
    this.align = align;
    // The array is indexed by Align.ordinal(), with one slot per enum constant. getAlignRes throws
    // for any constant it does not map, so an unmapped Align value would fail here at
    // construction.
    this.images = new ImageSource[Align.values().length];
    for (Align a : Align.values()) {
      this.images[a.ordinal()] = ImageSource.create(getAlignRes(a));
    }
  }

  public AlignOption(Parcel in) {
    super(in);
    int align = in.readInt();
    // -1 is the marker writeToParcel writes for a null alignment.
    this.align = (align == -1) ? null : Align.values()[align];
    this.images = in.createTypedArray(ImageSource.CREATOR);
  }

  public int getAlignRes(Align align) {
    switch (align) {
      case LEFT:
        return EffectImages.align_left;
      case CENTER:
        return EffectImages.align_center;
      case RIGHT:
        return EffectImages.align_right;
    }
    throw new RuntimeException("Unsupported align");
  }

  public void setAlign(Align align) {
    this.align = align;
  }

  @Override
  public boolean hasStaticThumbnail() {
    return false;
  }

  @Override
  public Bitmap getThumbnailBitmap(int requestedSize) {
    return images[align.ordinal()].getBitmap();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt((align == null) ? -1 : align.ordinal());
    dest.writeTypedArray(images, flags);
  }

}
