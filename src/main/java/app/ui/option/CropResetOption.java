/*
 * Fixed crop-list entry for resetting the crop. It always has the asset name imgly_crop_reset, the
 * reset title and the crop_reset image, and it adds no fields to the parcel.
 */
package app.ui.option;

import android.os.Parcel;

import common.ImageResources;
import crop.CropTitles;
import ly.img.android.pesdk.backend.decoder.ImageSource;

public class CropResetOption extends CropOption {
  public static final Creator<CropResetOption> CREATOR = new Creator<CropResetOption>() {
    public CropResetOption createFromParcel(Parcel in) {
      return new CropResetOption(in);
    }

    public CropResetOption[] newArray(int size) {
      return new CropResetOption[size];
    }
  };

  public CropResetOption(Parcel in) {
    super(in);
  }

  public CropResetOption() {
    super("imgly_crop_reset", CropTitles.RESET, ImageSource.create(ImageResources.crop_reset));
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
  public boolean isSelectable() {
    // Unlike CropOption, which returns true, tapping this item does not leave it selected.
    return false;
  }

}
