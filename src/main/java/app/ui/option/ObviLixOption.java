package app.ui.option;

import android.os.Parcel;

import adapter.EntityAdapter;
import app.obvilix.TextLayout;
import config.TypeKey;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.ObviLixViewHolder;
import text.TextDesignLayouts;

/**
 * Item for the text-design list, drawn with text_design_item and bound by ObviLixViewHolder. It
 * stays selected once tapped.
 */
public class ObviLixOption extends ItemBase {

  public static final Creator<ObviLixOption> CREATOR = new Creator<ObviLixOption>() {
    public ObviLixOption createFromParcel(Parcel in) {
      return new ObviLixOption(in);
    }

    public ObviLixOption[] newArray(int size) {
      return new ObviLixOption[size];
    }
  };

  public ObviLixOption(Parcel in) {
    super(in);
  }


  /**
   * @param name           the unique name of the option
   * @param titleResId     the name to show
   * @param optionImageRes the drawable to show
   */
  public ObviLixOption(final String name, final int titleResId, final ImageSource optionImageRes) {
    super(name, titleResId, optionImageRes);
  }

  /**
   * @return the text design with this option's id among the designs, or null when there is none
   */
  public TextLayout resolve(TypeKey<TextLayout> designs) {
    return designs != null ? designs.get(getId()) : null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int getLayout() {
    return TextDesignLayouts.text_design_item;
  }

  @Override
  public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
    return ObviLixViewHolder.class;
  }

  @Override
  public boolean isSelectable() {
    return true;
  }

  /**
   * Adds no fields of its own, so the parcel constructor only reads what super wrote. A new field
   * must be written here and read there in the same order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
