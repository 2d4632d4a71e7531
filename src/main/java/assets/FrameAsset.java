package assets;

import android.os.Parcel;
import android.os.Parcelable;

import asset.Asset;
import asset.CropAspectAsset;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A frame of the frame tool: an image drawn around the crop, made for one crop ratio or for any.
 * Frames of one design in different ratios share a group id, so the frame settings can swap in a
 * frame of the same group when the crop ratio changes. {@link #DEFAULT} is the "no frame" entry.
 */
public class FrameAsset extends Asset {

    public static final Parcelable.Creator<FrameAsset> CREATOR = new Parcelable.Creator<FrameAsset>() {
        @Override
        public FrameAsset createFromParcel(Parcel source) {
            return new FrameAsset(source);
        }

        @Override
        public FrameAsset[] newArray(int size) {
            return new FrameAsset[size];
        }
    };

    /**
     * Id of the "no frame" entry.
     */
    private static final String NONE_ID = "imgly_frame_none";

    /**
     * Ratios closer than this count as the same.
     */
    private static final float RATIO_TOLERANCE = 0.01f;

    /**
     * No frame, in no group (-1) and with scale 0: the frame settings' initial values.
     */
    public static final FrameAsset DEFAULT = new FrameAsset(NONE_ID, null, 0f, -1, 0f);

    private final ImageSource frameSource;
    private final float aspectRatio;
    private final int groupId;
    private final float scale;

    /**
     * @param frameSource the frame image; null only for the "no frame" entry
     * @param aspectRatio the crop ratio (width / height) the frame is made for, or 0 or less for a
     *                    frame that fits any crop
     * @param groupId     the group of frames of the same design
     * @param scale       the frame scale, which the frame settings take over when the frame is
     *                    chosen
     */
    public FrameAsset(String id, ImageSource frameSource, float aspectRatio, int groupId, float scale) {
        super(id);
        this.frameSource = frameSource;
        this.aspectRatio = aspectRatio;
        this.groupId = groupId;
        this.scale = scale;
    }

    protected FrameAsset(Parcel parcel) {
        super(parcel);
        this.frameSource = parcel.readParcelable(ImageSource.class.getClassLoader());
        this.aspectRatio = parcel.readFloat();
        this.groupId = parcel.readInt();
        this.scale = parcel.readFloat();
    }

    @Override
    public Class<? extends Asset> getAssetType() {
        return FrameAsset.class;
    }

    /**
     * @return whether this is the "no frame" entry
     */
    public boolean isNone() {
        return NONE_ID.equals(getId());
    }

    /**
     * @return the frame image, null for the "no frame" entry
     */
    public ImageSource getFrameSource() {
        return frameSource;
    }

    public int getGroupId() {
        return groupId;
    }

    public float getScale() {
        return scale;
    }

    /**
     * A frame made for any ratio fits every aspect. A frame made for one ratio fits a fixed aspect
     * with that ratio (within 0.01), but not free crop, whose ratio can be anything.
     */
    public boolean fitsAspect(CropAspectAsset aspect) {
        if (aspectRatio <= 0f) {
            return true;
        }
        if (aspect == null || aspect.isFreeCrop()) {
            return false;
        }
        return Math.abs(aspect.getAspectRatio().floatValue() - aspectRatio) < RATIO_TOLERANCE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(frameSource, flags);
        dest.writeFloat(aspectRatio);
        dest.writeInt(groupId);
        dest.writeFloat(scale);
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        FrameAsset that = (FrameAsset) other;
        return (frameSource == null ? that.frameSource == null : frameSource.equals(that.frameSource))
                && Float.compare(aspectRatio, that.aspectRatio) == 0
                && groupId == that.groupId
                && Float.compare(scale, that.scale) == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (frameSource == null ? 0 : frameSource.hashCode());
        result = 31 * result + Float.floatToIntBits(aspectRatio);
        result = 31 * result + groupId;
        result = 31 * result + Float.floatToIntBits(scale);
        return result;
    }
}
