package app.ui.option;

import android.os.Parcel;

import adapter.EntityAdapter;
import asset.Asset;
import asset.CropAspectAsset;
import config.TypeKey;
import crop.CropLayouts;
import crop.CropTitles;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.CropViewHolder;

/**
 * Crop aspect item in the crop list. It stays selected, and its name can be filled in later from
 * its asset.
 */
public class CropOption extends ItemBase {


  public static final Creator<CropOption> CREATOR = new Creator<CropOption>() {
    public CropOption createFromParcel(Parcel in) {
      return new CropOption(in);
    }

    public CropOption[] newArray(int size) {
      return new CropOption[size];
    }
  };

  public CropOption(Parcel in) {
    super(in);
  }

  public CropOption(String name) {
    super(name);
  }

  public CropOption() {
    // Default entry: the free-crop asset name with the FREE title.
    this("imgly_crop_free", CropTitles.FREE);
  }

  public CropOption(String assetName, int titleId) {
    super(assetName, titleId);
  }

  /**
   * @param assetName            the internal name of the option
   * @param titleId              the name to show
   * @param thumbnailResourceRes the drawable to show
   */
  public CropOption(String assetName, int titleId, ImageSource thumbnailResourceRes) {
    super(assetName, titleId, thumbnailResourceRes);
  }

  /**
   * @param assetName the internal name of the option
   * @param title     the name to show
   */
  public CropOption(String assetName, String title) {
    super(assetName, title);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  /**
   * Builds the name only while it is null, then caches it through setName. Later calls return the
   * cached value. An asset with title "A" and label "B" gives "A : B". If no asset is found, the
   * name stays null.
   */
  public String resolveName(TypeKey<CropAspectAsset> cropKey) {
    if (getName() == null) {
      CropAspectAsset asset = getCropRatio(cropKey);
      if (asset != null) {
        setName(asset.getTitle() + " : " + asset.getLabel());
      }
    }
    return super.getName();
  }

  /**
   * @return the asset of {@code assets} whose id is this option's id, or null when there is none
   * or no list is given
   */
  public <T extends Asset> T getCropRatio(TypeKey<T> assets) {
    return assets != null ? assets.get(getId()) : null;
  }

  @Override
  public int getLayout() {
    return CropLayouts.crop_item;
  }

  @Override
  public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
    return CropViewHolder.class;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }
}
