package asset;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A named group of stickers, such as the smart stickers of one kind, with the image that stands
 * for the group.
 */
public class StickerGroupAsset extends Asset {

    public static final Parcelable.Creator<StickerGroupAsset> CREATOR = new Parcelable.Creator<StickerGroupAsset>() {
        @Override
        public StickerGroupAsset createFromParcel(Parcel source) {
            return new StickerGroupAsset(source);
        }

        @Override
        public StickerGroupAsset[] newArray(int size) {
            return new StickerGroupAsset[size];
        }
    };

    private final ArrayList<StickerAsset> stickers;
    private final ImageSource preview;

    /**
     * @param preview the image for the group, or null to use the first sticker's image
     */
    public StickerGroupAsset(String id, List<StickerAsset> stickers, ImageSource preview) {
        super(id);
        this.stickers = new ArrayList<>(stickers);
        this.preview = preview;
    }

    /**
     * Default-argument form: bit 4 of {@code defaultsMask} replaces {@code preview} with null, so
     * the first sticker's image stands for the group.
     */
    public StickerGroupAsset(String id, List<StickerAsset> stickers, ImageSource preview, int defaultsMask, DefaultConstructorMarker marker) {
        this(id, stickers, (defaultsMask & 4) != 0 ? null : preview);
    }

    protected StickerGroupAsset(Parcel parcel) {
        super(parcel);
        this.stickers = new ArrayList<>();
        parcel.readTypedList(this.stickers, StickerAsset.CREATOR);
        this.preview = parcel.readParcelable(ImageSource.class.getClassLoader());
    }

    @Override
    public Class<? extends Asset> getAssetType() {
        return StickerGroupAsset.class;
    }

    /**
     * @return the stickers of the group, in order; the list cannot be changed
     */
    public List<StickerAsset> getStickers() {
        return Collections.unmodifiableList(stickers);
    }

    /**
     * @return the image for the group, or the first sticker's image when none was given; null for
     * an empty group without one
     */
    public ImageSource getPreview() {
        if (preview != null) {
            return preview;
        }
        return stickers.isEmpty() ? null : stickers.get(0).getPreview();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(stickers);
        dest.writeParcelable(preview, flags);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        StickerGroupAsset that = (StickerGroupAsset) other;
        return stickers.equals(that.stickers)
                && (preview == null ? that.preview == null : preview.equals(that.preview));
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + stickers.hashCode();
        result = 31 * result + (preview == null ? 0 : preview.hashCode());
        return result;
    }
}
