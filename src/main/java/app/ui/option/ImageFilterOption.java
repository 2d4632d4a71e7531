/*
 * Selectable filter-list item that forwards construction and parceling to ItemBase and supplies
 * its own layout and view holder. Its layout depends on the flavor of list that shows it.
 */
package app.ui.option;

import android.os.Parcel;

import adapter.EntityAdapter;
import filter.FilterLayouts;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

public class ImageFilterOption extends ItemBase {

  public static final Creator<ImageFilterOption> CREATOR = new Creator<ImageFilterOption>() {
    public ImageFilterOption createFromParcel(Parcel in) {
      return new ImageFilterOption(in);
    }

    public ImageFilterOption[] newArray(int size) {
      return new ImageFilterOption[size];
    }
  };

  public ImageFilterOption(Parcel in) {
    super(in);
  }

  public ImageFilterOption(String assetName, int titleId) {
    super(assetName, titleId);
  }

  public ImageFilterOption(String assetName, String title) {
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

  @Override
  public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
    return ImageFilterViewHolder.class;
  }

  @Override
  public int getLayout() {
    return FilterLayouts.filter_item;
  }

  @Override
  public int getLayout(String flavor) {
    // Only this exact flavor string picks the folder-subitem layout; any other flavor falls back
    // to filter_item. flavor must be non-null, since equals is called on it.
    if (flavor.equals("FLAVOR_OPTION_LIST_FOLDER_SUBITEM")) {
      return FilterLayouts.filter_folder_subitem;
    }
    return FilterLayouts.filter_item;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }
}
