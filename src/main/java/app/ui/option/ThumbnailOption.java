/*
 * Effect item whose thumbnail is one of the two images in a ThumbnailPair, chosen by a settable
 * index. Only ids 3 and 4 build a pair; for any other id the thumbnail is null. The parcel holds
 * the parent's data, then index, then the pair, and the Parcel constructor reads them in that
 * order.
 */
package app.ui.option;

import android.graphics.Bitmap;
import android.os.Parcel;

import common.ImageResources;
import common.ItemLayouts;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ThumbnailPair;

public class ThumbnailOption extends EffectOption {

  public static final Creator<ThumbnailOption> CREATOR = new Creator<ThumbnailOption>() {
    public ThumbnailOption createFromParcel(Parcel in) {
      return new ThumbnailOption(in);
    }

    public ThumbnailOption[] newArray(int size) {
      return new ThumbnailOption[size];
    }
  };

  public ThumbnailPair thumbnailPair;
  public int index;

  public ThumbnailOption(int id, int index) {
    // The id also passes through EffectOption's title table, so it must lie between 0 and 13.
    super(id);
    this.index = index;
    // other ids keep no thumbnail pair
    switch (id) {
      case 3:
        thumbnailPair = new ThumbnailPair(
            ImageSource.create(ImageResources.imgly_sticker_text_1_a),
            ImageSource.create(ImageResources.imgly_sticker_text_1_b));
        break;

      case 4:
        thumbnailPair = new ThumbnailPair(
            ImageSource.create(ImageResources.imgly_sticker_text_0_a),
            ImageSource.create(ImageResources.imgly_sticker_text_0_b));
        break;
    }

  }

  public ThumbnailOption(Parcel in) {
    super(in);
    index = in.readInt();
    thumbnailPair = in.readParcelable(ThumbnailPair.class.getClassLoader());
  }

  @Override
  public int getLayout() {
    return ItemLayouts.effect_item;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  @Override
  public int getThumbnailResId() {
    // Returns 0 in place of a resource id; the thumbnail comes only from the pair.
    return 0;
  }

  @Override
  public boolean hasStaticThumbnail() {
    return false;
  }

  @Override
  public Bitmap getThumbnailBitmap() {
    return getThumbnailBitmap(0);
  }

  @Override
  public Bitmap getThumbnailBitmap(int requestedSize) {
    // Both overloads end here. The size is ignored, and index is handed to the pair's getBitmap.
    return thumbnailPair != null ? thumbnailPair.getBitmap(index) : null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(index);
    dest.writeParcelable(thumbnailPair, flags);
  }
}
