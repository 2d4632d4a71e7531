/*
 * Selectable entry for one frame choice, built from an identifier plus either a title resource or
 * a title string, and drawn through the frame view holder. It adds no state, so the base class
 * handles parcelling.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import adapter.EntityAdapter;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.FrameViewHolder;

public class FrameItem extends ItemBase {
    public static final Parcelable.Creator<FrameItem> CREATOR = new Parcelable.Creator<FrameItem>() {

        @Override
        public FrameItem createFromParcel(Parcel in) {
            return new FrameItem(in);
        }

        @Override
        public FrameItem[] newArray(int size) {
            return new FrameItem[size];
        }
    };

    public FrameItem(Parcel parcel) {
        super(parcel);
    }

    public FrameItem(String identifier, int titleRes, ImageSource icon) {
        super(identifier, titleRes, icon);
    }

    public FrameItem(String identifier, String title, ImageSource icon) {
        super(identifier, title, icon);
    }

    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return FrameViewHolder.class;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int getLayout() {
        // The constant comes first, so a null identifier falls through to the regular frame
        // layout. Only the identifier imgly_frame_none gets the no-frame layout.
        return "imgly_frame_none".equals(getIdentifier()) ? frameres.FrameLayouts.noFrameItem : frameres.FrameLayouts.frameItem;
    }
}
