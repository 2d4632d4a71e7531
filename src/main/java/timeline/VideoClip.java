package timeline;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import ly.img.android.pesdk.backend.decoder.VideoSource;

/**
 * A video put into the composition: a source and the stretch of it to use.
 * <p>
 * The stretch runs from {@link #getOffset()} to {@link #getDuration()}, both in nanoseconds from
 * the start of the source; a duration of 0 or less means up to the end of the source. The
 * composition turns each clip into one of its parts.
 */
public class VideoClip implements Parcelable {

    public static final Parcelable.Creator<VideoClip> CREATOR = new Parcelable.Creator<VideoClip>() {
        @Override
        public VideoClip createFromParcel(Parcel source) {
            return new VideoClip(source);
        }

        @Override
        public VideoClip[] newArray(int size) {
            return new VideoClip[size];
        }
    };

    private final VideoSource videoSource;
    private final long offset;
    private final long duration;

    /**
     * @param videoSource the video
     * @param offset      where the stretch starts in the source, in nanoseconds
     * @param duration    where the stretch ends in the source, in nanoseconds; 0 or less for the
     *                    end of the source
     */
    public VideoClip(VideoSource videoSource, long offset, long duration) {
        if (videoSource == null) {
            throw new IllegalArgumentException("videoSource must not be null");
        }
        this.videoSource = videoSource;
        this.offset = offset;
        this.duration = duration;
    }

    /**
     * Kotlin default-argument constructor: bit 2 of mask starts at the source start, bit 4 ends
     * at the source end.
     */
    public VideoClip(VideoSource videoSource, long offset, long duration, int mask, DefaultConstructorMarker marker) {
        this(videoSource, (mask & 2) != 0 ? 0L : offset, (mask & 4) != 0 ? 0L : duration);
    }

    /**
     * The whole of a video.
     */
    public VideoClip(VideoSource videoSource) {
        this(videoSource, 0L, 0L);
    }

    /**
     * The whole of the video behind a Uri.
     */
    public VideoClip(Uri uri) {
        this(VideoSource.create(uri));
    }

    protected VideoClip(Parcel parcel) {
        this(readSource(parcel), parcel.readLong(), parcel.readLong());
    }

    private static VideoSource readSource(Parcel parcel) {
        VideoSource source = parcel.readParcelable(VideoSource.class.getClassLoader());
        return source != null ? source : VideoSource.create(null);
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    /**
     * Where the stretch starts in the source, in nanoseconds.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Where the stretch ends in the source, in nanoseconds; 0 or less for the end of the source.
     */
    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(videoSource, flags);
        dest.writeLong(offset);
        dest.writeLong(duration);
    }
}
