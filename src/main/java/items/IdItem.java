package items;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.FocusBaseItem;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import stickerres.StickerDrawables;
import stickerres.StickerStrings;

/**
 * An entry of the sticker options list whose title and icon follow from its mode: 10 contrast,
 * 11 saturation, 12 brightness and 13 opacity open the slider and show as selected; 14 replace
 * and 16 duration open another tool.
 */
public class IdItem extends FocusBaseItem {

    public static final Parcelable.Creator<IdItem> CREATOR = new Parcelable.Creator<IdItem>() {
        @Override
        public IdItem createFromParcel(Parcel source) {
            return new IdItem(source);
        }

        @Override
        public IdItem[] newArray(int size) {
            return new IdItem[size];
        }
    };

    /**
     * @throws IllegalArgumentException for a mode without a sticker option
     */
    public IdItem(int mode) {
        super(mode, getTitleRes(mode), ImageSource.create(getIconRes(mode)));
    }

    protected IdItem(Parcel parcel) {
        super(parcel);
    }

    public static int getTitleRes(int mode) {
        switch (mode) {
            case 10:
                return StickerStrings.CONTRAST;
            case 11:
                return StickerStrings.SATURATION;
            case 12:
                return StickerStrings.BRIGHTNESS;
            case 13:
                return StickerStrings.OPACITY;
            case 14:
                return StickerStrings.REPLACE;
            case 16:
                return StickerStrings.DURATION;
            default:
                throw new IllegalArgumentException("No sticker option for mode " + mode);
        }
    }

    public static int getIconRes(int mode) {
        switch (mode) {
            case 10:
                return StickerDrawables.ICON_CONTRAST;
            case 11:
                return StickerDrawables.ICON_SATURATION;
            case 12:
                return StickerDrawables.ICON_BRIGHTNESS;
            case 13:
                return StickerDrawables.ICON_OPACITY;
            case 14:
                return StickerDrawables.ICON_REPLACE;
            case 16:
                return StickerDrawables.ICON_DURATION;
            default:
                throw new IllegalArgumentException("No sticker option for mode " + mode);
        }
    }

    /**
     * Only the adjustments stay selected while their slider is open.
     */
    @Override
    public boolean isSelectable() {
        return mode >= 10 && mode <= 13;
    }
}
