/*
 * Crop-list item whose two constructors only forward to CropOption, so it stores and parcels
 * nothing of its own.
 */
package app.ui.option;

import android.os.Parcel;

import adapter.EntityAdapter;
import crop.CropLayouts;
import ly.img.android.pesdk.ui.viewholder.CropMaskViewHolder;

/**
 * Same as CropOption apart from its layout and view holder.
 */
public class CropMaskOption extends CropOption {

  /**
   * This lets a parcel holding this item come back as CropMaskOption rather than as its parent
   * type.
   */
  public static final Creator<CropMaskOption> CREATOR = new Creator<CropMaskOption>() {
    public CropMaskOption createFromParcel(Parcel in) {
      return new CropMaskOption(in);
    }

    public CropMaskOption[] newArray(int size) {
      return new CropMaskOption[size];
    }
  };

  public CropMaskOption(Parcel in) {
    super(in);
  }

  public CropMaskOption(String assetName, int titleId) {
    super(assetName, titleId);
  }

  @Override
  public int getLayout() {
    return CropLayouts.crop_mask_item;
  }

  @Override
  public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
    return CropMaskViewHolder.class;
  }
}
