/*
 * Selectable entry for one video clip, pairing a VideoSource with an identifier and a thumbnail
 * but no title. The constructor supplies a random UUID string when the id is null. It builds the
 * thumbnail from the video when no image is given. The video source is parcelled after the base
 * fields and must be present when the item is read back.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;

public class VideoClipItem extends ItemBase {

    public static final Companion DEFAULT_INSTANCE = new Companion(null);

    public static final Parcelable.Creator<VideoClipItem> CREATOR = new Parcelable.Creator() {
        public VideoClipItem createFromParcel(Parcel source) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
            return new VideoClipItem(source);
        }

        public VideoClipItem[] newArray(int size) {
            return new VideoClipItem[size];
        }
    };
    public final VideoSource videoSource;

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * For example, new VideoClipItem(null, source, null) gets a fresh random id on each call, so
     * two such items for the same video have different identifiers.
     */
    public VideoClipItem(String id, VideoSource videoSource, ImageSource imageSource) {
        // A missing id gets a random one, a missing thumbnail is taken from the video
        super(id == null ? UUID.randomUUID().toString() : id, null, imageSource != null ? imageSource : ImageSource.create(videoSource));
        this.videoSource = videoSource;
    }

    public VideoClipItem(Parcel parcel) {
        super(parcel);
        Parcelable readParcelable = parcel.readParcelable(VideoSource.class.getClassLoader());
        kotlin.jvm.internal.Intrinsics.checkNotNull(readParcelable);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(readParcelable, "parcel.readParcelable(Vi…class.java.classLoader)!!");
        // The cast relies on the parcel holding a VideoSource at this position, which
        // writeToParcel ensures by writing it right after the base fields.
        this.videoSource = (VideoSource) readParcelable;
    }

    public int describeContents() {
        return 0;
    }

    public final VideoSource getVideoSource() {
        return this.videoSource;
    }

    public int getLayout() {
        return videores.VideoClipLayouts.clipItem;
    }

    public void writeToParcel(Parcel dest, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.videoSource, flags);
    }
}
