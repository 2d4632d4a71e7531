package options;

import android.os.Parcel;
import android.os.Parcelable;

import items.StickerItem;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import stickerres.StickerDrawables;
import stickerres.StickerStrings;

/**
 * Entry of the sticker tool's category row that opens the system's image picker; the picked image
 * becomes a sticker of the personal category.
 */
public class PickImageItem extends StickerItem {

    public static final String ID = "imgly_sticker_pick_image";

    public static final Parcelable.Creator<PickImageItem> CREATOR = new Parcelable.Creator<PickImageItem>() {
        @Override
        public PickImageItem createFromParcel(Parcel source) {
            return new PickImageItem(source);
        }

        @Override
        public PickImageItem[] newArray(int size) {
            return new PickImageItem[size];
        }
    };

    public PickImageItem() {
        super(ID, StickerStrings.PICK_IMAGE, ImageSource.create(StickerDrawables.ICON_PICK_IMAGE));
    }

    protected PickImageItem(Parcel parcel) {
        super(parcel);
    }
}
