package ly.img.android.pesdk.backend.decoder;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import app.timeline.ImageSize;

/**
 * A video file given by a Uri (content://, file://, android.resource:// or a bare file path). Its
 * format (size, rotation, duration, frame rate) is read from the first video track on first request
 * and kept, like the size of an {@link ImageSource}.
 * <p>
 * The file is opened with the application context of the shared themed context set through
 * {@link ImageSource#setContextThemeWrapper}, whose ContentResolver resolves the Uri.
 */
public class VideoSource implements Parcelable {

    public static final Companion Companion = new Companion();

    public static final Parcelable.Creator<VideoSource> CREATOR = new Parcelable.Creator<VideoSource>() {
        @Override
        public VideoSource createFromParcel(Parcel source) {
            return new VideoSource((Uri) source.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public VideoSource[] newArray(int size) {
            return new VideoSource[size];
        }
    };

    private static final String VIDEO_MIME_PREFIX = "video/";
    private static final double NANOS_PER_SECOND = 1_000_000_000.0;
    private static final double FALLBACK_FRAME_RATE = 30.0;

    private final Uri uri;
    private final SOURCE_TYPE sourceType;

    private final Object formatLock = new Object();
    private volatile boolean formatRead;
    private volatile FormatInfo formatInfo;
    private volatile ImageSource thumbnailImageSource;

    protected VideoSource(Uri uri) {
        boolean empty = uri == null || Uri.EMPTY.equals(uri) || uri.toString().isEmpty();
        this.uri = empty ? Uri.EMPTY : uri;
        this.sourceType = empty ? SOURCE_TYPE.EMPTY : SOURCE_TYPE.URI;
    }

    /**
     * Source of the video behind a Uri. A null or empty Uri gives a source of type
     * {@link SOURCE_TYPE#EMPTY}, which is no readable video.
     */
    public static VideoSource create(Uri uri) {
        return new VideoSource(uri);
    }

    /**
     * Duration of the given number of frames at a frame rate: the start time of frame
     * {@code frames}, rounded up to whole nanoseconds so that {@link #durationInNanoToFrame} maps
     * it back to the same frame.
     *
     * @throws IllegalArgumentException when the frame rate is not positive
     */
    public static long framesDurationInNano(int frames, double frameRate) {
        checkFrameRate(frameRate);
        return (long) Math.ceil(frames * NANOS_PER_SECOND / frameRate);
    }

    /**
     * Index of the frame shown at a time: the last frame whose start time, as given by
     * {@link #framesDurationInNano}, is not after it.
     *
     * @throws IllegalArgumentException when the frame rate is not positive
     */
    public static int durationInNanoToFrame(long durationInNano, double frameRate) {
        checkFrameRate(frameRate);
        int frame = (int) Math.floor(durationInNano * frameRate / NANOS_PER_SECOND);
        if (framesDurationInNano(frame, frameRate) > durationInNano) {
            frame--;
        } else if (framesDurationInNano(frame + 1, frameRate) <= durationInNano) {
            frame++;
        }
        return frame;
    }

    /**
     * Start time of the frame shown at a time.
     *
     * @throws IllegalArgumentException when the frame rate is not positive
     */
    public static long durationSnapToFrame(long durationInNano, double frameRate) {
        return framesDurationInNano(durationInNanoToFrame(durationInNano, frameRate), frameRate);
    }

    public SOURCE_TYPE getSourceType() {
        return sourceType;
    }

    /**
     * The Uri of the video; {@link Uri#EMPTY} for an empty source.
     */
    public Uri getSourceAsUri() {
        return uri;
    }

    /**
     * An image source whose picture is a frame of this video, for thumbnails.
     */
    public ImageSource getThumbnailImageSource() {
        ImageSource result = thumbnailImageSource;
        if (result == null) {
            result = ImageSource.create(this);
            thumbnailImageSource = result;
        }
        return result;
    }

    /**
     * The format of the first track whose MIME type starts with "video/". Null when the source is
     * empty, cannot be opened or has no video track. Read once; later calls return the same result.
     */
    public FormatInfo fetchFormatInfo() {
        if (!formatRead) {
            synchronized (formatLock) {
                if (!formatRead) {
                    formatInfo = sourceType == SOURCE_TYPE.EMPTY ? null : readFormatInfo();
                    formatRead = true;
                }
            }
        }
        return formatInfo;
    }

    /**
     * A retriever opened on this video through the given context's ContentResolver; the caller
     * releases it.
     *
     * @throws IllegalArgumentException when the video cannot be opened
     */
    MediaMetadataRetriever openRetriever(Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
        } catch (RuntimeException e) {
            release(retriever);
            throw e;
        }
        return retriever;
    }

    static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private FormatInfo readFormatInfo() {
        Context context = ImageSource.sharedAppContext();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, uri, null);
            MediaFormat format = null;
            for (int i = 0, count = extractor.getTrackCount(); i < count; i++) {
                MediaFormat track = extractor.getTrackFormat(i);
                String mime = track.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(VIDEO_MIME_PREFIX)) {
                    format = track;
                    break;
                }
            }
            if (format == null) {
                return null;
            }
            return formatInfoOf(format, context);
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    /**
     * Takes what the track format tells; the retriever fills in what it leaves out.
     */
    private FormatInfo formatInfoOf(MediaFormat format, Context context) {
        int width = intOf(format, MediaFormat.KEY_WIDTH, -1);
        int height = intOf(format, MediaFormat.KEY_HEIGHT, -1);
        int rotation = intOf(format, MediaFormat.KEY_ROTATION, -1);
        long durationInNano = format.containsKey(MediaFormat.KEY_DURATION)
                ? format.getLong(MediaFormat.KEY_DURATION) * 1000L
                : -1L;
        double frameRate = doubleOf(format, MediaFormat.KEY_FRAME_RATE);

        if (width <= 0 || height <= 0 || rotation < 0 || durationInNano < 0 || !(frameRate > 0)) {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = openRetriever(context);
                if (width <= 0 || height <= 0) {
                    width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                    height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                }
                if (rotation < 0) {
                    rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
                }
                if (durationInNano < 0) {
                    long durationInMillis = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), -1L);
                    durationInNano = durationInMillis >= 0 ? durationInMillis * 1_000_000L : -1L;
                }
                if (!(frameRate > 0)) {
                    frameRate = parseDouble(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
                }
                if (!(frameRate > 0) && durationInNano > 0) {
                    long frames = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT), -1L);
                    frameRate = frames > 0 ? frames * NANOS_PER_SECOND / durationInNano : -1.0;
                }
            } catch (RuntimeException e) {
                // The track format alone has to do.
            } finally {
                if (retriever != null) {
                    release(retriever);
                }
            }
        }

        return new FormatInfo(
                Math.max(width, 0),
                Math.max(height, 0),
                Math.max(rotation, 0),
                Math.max(durationInNano, 0L),
                frameRate > 0 ? frameRate : FALLBACK_FRAME_RATE);
    }

    /**
     * @return the whole number a track format holds under the key, rounded where the format holds
     * a float, or the fallback where it holds none
     */
    static int intOf(MediaFormat format, String key, int fallback) {
        if (!format.containsKey(key)) {
            return fallback;
        }
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            return Math.round(format.getFloat(key));
        }
    }

    private static double doubleOf(MediaFormat format, String key) {
        if (!format.containsKey(key)) {
            return -1.0;
        }
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            return format.getFloat(key);
        }
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double parseDouble(String value) {
        try {
            return value == null ? -1.0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return -1.0;
        }
    }

    private static void checkFrameRate(double frameRate) {
        if (!(frameRate > 0) || Double.isInfinite(frameRate)) {
            throw new IllegalArgumentException("Frame rate must be positive, was " + frameRate);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return uri.equals(((VideoSource) other).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return "VideoSource(uri=" + uri + ")";
    }

    /**
     * Where the video comes from.
     */
    public enum SOURCE_TYPE {
        /** No video: made from a null or empty Uri. */
        EMPTY,
        /** A video behind a Uri. */
        URI
    }

    /**
     * The format of a video track. Sizes are in pixels, the rotation is the clockwise rotation in
     * degrees with which the frames are shown.
     */
    public static final class FormatInfo {

        private final int width;
        private final int height;
        private final int rotation;
        private final long durationInNano;
        private final double frameRate;

        public FormatInfo(int width, int height, int rotation, long durationInNano, double frameRate) {
            this.width = width;
            this.height = height;
            this.rotation = ((rotation % 360) + 360) % 360;
            this.durationInNano = durationInNano;
            this.frameRate = frameRate;
        }

        /**
         * The size of the frames as shown: width and height swapped for a rotation of 90 or 270
         * degrees.
         */
        public ImageSize getRotatedSize() {
            return rotation % 180 != 0 ? new ImageSize(height, width) : new ImageSize(width, height);
        }

        public int getRotation() {
            return rotation;
        }

        public long getDurationInNano() {
            return durationInNano;
        }

        /**
         * Frames per second.
         */
        public double getFrameRate() {
            return frameRate;
        }

        @Override
        public String toString() {
            return "FormatInfo(" + width + "x" + height + ", rotation=" + rotation
                    + ", durationInNano=" + durationInNano + ", frameRate=" + frameRate + ")";
        }
    }

    /**
     * The static members of {@link VideoSource}, as Kotlin callers reach them.
     */
    public static final class Companion {

        private Companion() {
        }

        public long framesDurationInNano(int frames, double frameRate) {
            return VideoSource.framesDurationInNano(frames, frameRate);
        }

        public int durationInNanoToFrame(long durationInNano, double frameRate) {
            return VideoSource.durationInNanoToFrame(durationInNano, frameRate);
        }

        public long durationSnapToFrame(long durationInNano, double frameRate) {
            return VideoSource.durationSnapToFrame(durationInNano, frameRate);
        }
    }
}
