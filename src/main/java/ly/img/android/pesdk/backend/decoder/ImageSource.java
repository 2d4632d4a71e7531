package ly.img.android.pesdk.backend.decoder;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import app.timeline.ImageSize;
import core.AppContextProvider;

/**
 * A still image for the editor or for a list-item icon: a drawable resource, a Uri (file://,
 * content://, android.resource://, or a bare file path), a {@link Drawable} class drawn on
 * demand, or a frame of a {@link VideoSource}. Size and file format are read from the encoded data
 * without decoding the pixels, and kept once read; a video frame has the video's rotated size and
 * no file format.
 * <p>
 * Uris are read through the application context's {@link ContentResolver}: that of the context
 * given to {@link #setContext(Context)}, else the one of {@link AppContextProvider}. Resources and
 * drawable classes use the themed context: the one given to {@link #setContext(Context)}, else the
 * wrapper given to {@link #setContextThemeWrapper(ContextThemeWrapper)}.
 * <p>
 * A resource whose file is an encoded image (PNG, JPEG, ...) is read as that file at its own pixel
 * size, without density scaling. Any other resource (vector or other XML drawables, colors) is
 * drawn as a {@link Drawable} at its intrinsic size.
 */
public class ImageSource implements Parcelable {

    public static final Parcelable.Creator<ImageSource> CREATOR = new Parcelable.Creator<ImageSource>() {
        @Override
        public ImageSource createFromParcel(Parcel source) {
            return new ImageSource(source);
        }

        @Override
        public ImageSource[] newArray(int size) {
            return new ImageSource[size];
        }
    };

    private static final int HEADER_LENGTH = 12;
    private static final String ANDROID_ASSET_PATH = "/android_asset/";

    private static volatile ContextThemeWrapper contextThemeWrapper;

    private final int resourceId;
    private final Uri uri;
    private final Class<? extends Drawable> drawableClass;
    private final VideoSource videoSource;

    private volatile Context context;
    private volatile ImageFileFormat imageFormat;
    private volatile ImageSize size;

    private ImageSource(int resourceId, Uri uri, Class<? extends Drawable> drawableClass, VideoSource videoSource) {
        this.resourceId = resourceId;
        this.uri = uri;
        this.drawableClass = drawableClass;
        this.videoSource = videoSource;
    }

    private ImageSource(Parcel in) {
        resourceId = in.readInt();
        uri = in.readParcelable(Uri.class.getClassLoader());
        String className = in.readString();
        if (className == null) {
            drawableClass = null;
        } else {
            try {
                drawableClass = Class.forName(className, false, ImageSource.class.getClassLoader())
                        .asSubclass(Drawable.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                throw new BadParcelableException(e);
            }
        }
        videoSource = in.readParcelable(VideoSource.class.getClassLoader());
    }

    /**
     * Source of a drawable resource, such as {@code R.drawable.icon}.
     */
    public static ImageSource create(int drawableRes) {
        return new ImageSource(drawableRes, null, null, null);
    }

    /**
     * Source of the image behind a Uri. A null Uri gives a source that is no supported image.
     */
    public static ImageSource create(Uri uri) {
        return new ImageSource(0, uri, null, null);
    }

    /**
     * Source drawn by a new instance of the given drawable class, made through its public
     * {@code (Context)} constructor with the themed context.
     */
    public static ImageSource create(Class<? extends Drawable> drawableClass) {
        if (drawableClass == null) {
            throw new IllegalArgumentException("drawableClass must not be null");
        }
        return new ImageSource(0, null, drawableClass, null);
    }

    /**
     * Source of a frame of a video: the frame at its start, at the video's rotated size.
     */
    public static ImageSource create(VideoSource videoSource) {
        if (videoSource == null) {
            throw new IllegalArgumentException("videoSource must not be null");
        }
        return new ImageSource(0, null, null, videoSource);
    }

    /**
     * Sets the themed context that every source without its own context uses for resources and
     * drawables.
     */
    public static void setContextThemeWrapper(ContextThemeWrapper wrapper) {
        contextThemeWrapper = wrapper;
    }

    /**
     * Gives this source its own context, used instead of the shared themed context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * True when the source is drawn by a smart-sticker class that takes its data from the provider
     * of that name, as the class (or a superclass) declares in a public static String field
     * {@code PROVIDER_NAME}.
     */
    public boolean hasProvider(String providerName) {
        if (drawableClass == null) {
            return false;
        }
        try {
            Field field = drawableClass.getField("PROVIDER_NAME");
            return Modifier.isStatic(field.getModifiers()) && providerName.equals(field.get(null));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
    }

    /**
     * True when the source is an image that can be decoded and has a size: an encoded image whose
     * bounds Android can read, a drawable with an intrinsic size, or a video with a known size.
     */
    public boolean isSupportedImage() {
        if (videoSource == null && !isDrawableBacked() && getImageFormat() == ImageFileFormat.UNSUPPORTED) {
            return false;
        }
        return !getSize().isEmpty();
    }

    /**
     * The file format told by the first bytes of the encoded data. It is
     * {@link ImageFileFormat#UNSUPPORTED} for data that is no known image, for unreadable sources,
     * and for sources that are drawn or taken from a video rather than decoded.
     */
    public ImageFileFormat getImageFormat() {
        ImageFileFormat format = imageFormat;
        if (format == null) {
            format = readImageFormat();
            imageFormat = format;
        }
        return format;
    }

    /**
     * The pixel size of the image, read from the header of encoded data or from the drawable's
     * intrinsic size. {@link ImageSize#ZERO} when it cannot be read.
     */
    public ImageSize getSize() {
        ImageSize result = size;
        if (result == null) {
            result = readSize();
            size = result;
        }
        return result;
    }

    /**
     * Opens the encoded data of the source; the caller closes it. Returns null for a drawable
     * class or a video frame, which have no encoded data.
     *
     * @throws IOException when the data cannot be opened
     */
    public InputStream getRawStream() throws IOException {
        if (uri != null) {
            return openUri(uri);
        }
        if (resourceId != 0) {
            try {
                return themedContext().getResources().openRawResource(resourceId);
            } catch (Resources.NotFoundException e) {
                FileNotFoundException notFound = new FileNotFoundException("No resource file for id 0x" + Integer.toHexString(resourceId));
                notFound.initCause(e);
                throw notFound;
            }
        }
        if (drawableClass != null || videoSource != null) {
            return null;
        }
        throw new FileNotFoundException("ImageSource without a Uri");
    }

    /**
     * Decodes or draws the whole image at its own size. Null when that fails.
     */
    public Bitmap getBitmap() {
        if (videoSource != null) {
            return videoFrame();
        }
        if (isDrawableBacked()) {
            Drawable drawable = loadDrawable();
            if (drawable == null) {
                return null;
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            return draw(drawable, width, height);
        }
        return decode(new BitmapFactory.Options());
    }

    /**
     * Returns the image at a requested size, or null when it cannot be read or a side is not
     * positive.
     *
     * @param exactSize when true the result is scaled to exactly {@code width x height}; when false
     *                  it keeps the image's aspect and is at least that large where the image allows
     *                  (encoded images are subsampled by powers of two, never enlarged).
     */
    public Bitmap getBitmap(int width, int height, boolean exactSize) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (isDrawableBacked()) {
            Drawable drawable = loadDrawable();
            if (drawable == null) {
                return null;
            }
            int targetWidth = width;
            int targetHeight = height;
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (!exactSize && intrinsicWidth > 0 && intrinsicHeight > 0) {
                float scale = Math.max(width / (float) intrinsicWidth, height / (float) intrinsicHeight);
                targetWidth = Math.max(1, Math.round(intrinsicWidth * scale));
                targetHeight = Math.max(1, Math.round(intrinsicHeight * scale));
            }
            return draw(drawable, targetWidth, targetHeight);
        }

        ImageSize sourceSize = getSize();
        if (sourceSize.isEmpty()) {
            return null;
        }
        int sample = sampleSize(sourceSize.width, sourceSize.height, width, height);
        Bitmap bitmap;
        if (videoSource != null) {
            bitmap = videoFrame();
            if (bitmap != null && !exactSize && sample > 1) {
                return scale(bitmap, bitmap.getWidth() / sample, bitmap.getHeight() / sample);
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = decode(options);
        }
        if (bitmap == null || !exactSize || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return scale(bitmap, width, height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resourceId);
        dest.writeParcelable(uri, flags);
        dest.writeString(drawableClass == null ? null : drawableClass.getName());
        dest.writeParcelable(videoSource, flags);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        ImageSource source = (ImageSource) other;
        return resourceId == source.resourceId
                && (uri == null ? source.uri == null : uri.equals(source.uri))
                && drawableClass == source.drawableClass
                && (videoSource == null ? source.videoSource == null : videoSource.equals(source.videoSource));
    }

    @Override
    public int hashCode() {
        int result = resourceId;
        result = 31 * result + (uri == null ? 0 : uri.hashCode());
        result = 31 * result + (drawableClass == null ? 0 : drawableClass.hashCode());
        result = 31 * result + (videoSource == null ? 0 : videoSource.hashCode());
        return result;
    }

    @Override
    public String toString() {
        if (uri != null) {
            return "ImageSource(uri=" + uri + ")";
        }
        if (drawableClass != null) {
            return "ImageSource(drawable=" + drawableClass.getName() + ")";
        }
        if (videoSource != null) {
            return "ImageSource(video=" + videoSource.getSourceAsUri() + ")";
        }
        return "ImageSource(resource=0x" + Integer.toHexString(resourceId) + ")";
    }

    private boolean isDrawableBacked() {
        if (drawableClass != null) {
            return true;
        }
        return uri == null && resourceId != 0 && getImageFormat() == ImageFileFormat.UNSUPPORTED;
    }

    private ImageFileFormat readImageFormat() {
        if (drawableClass != null) {
            return ImageFileFormat.UNSUPPORTED;
        }
        byte[] header = new byte[HEADER_LENGTH];
        int length;
        try (InputStream in = getRawStream()) {
            if (in == null) {
                return ImageFileFormat.UNSUPPORTED;
            }
            length = readFully(in, header);
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            return ImageFileFormat.UNSUPPORTED;
        }
        return formatOf(header, length);
    }

    private ImageSize readSize() {
        if (videoSource != null) {
            VideoSource.FormatInfo info = videoSource.fetchFormatInfo();
            return info == null ? ImageSize.ZERO : info.getRotatedSize();
        }
        if (isDrawableBacked()) {
            Drawable drawable = loadDrawable();
            if (drawable == null) {
                return ImageSize.ZERO;
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            return width > 0 && height > 0 ? new ImageSize(width, height) : ImageSize.ZERO;
        }
        if (getImageFormat() == ImageFileFormat.UNSUPPORTED) {
            return ImageSize.ZERO;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getRawStream()) {
            if (in == null) {
                return ImageSize.ZERO;
            }
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            return ImageSize.ZERO;
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return ImageSize.ZERO;
        }
        return new ImageSize(options.outWidth, options.outHeight);
    }

    private Bitmap decode(BitmapFactory.Options options) {
        try (InputStream in = getRawStream()) {
            if (in == null) {
                return null;
            }
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private Bitmap videoFrame() {
        MediaMetadataRetriever retriever;
        try {
            retriever = videoSource.openRetriever(appContext());
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
        try {
            return retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            VideoSource.release(retriever);
        }
    }

    private Drawable loadDrawable() {
        Context themed = themedContext();
        if (drawableClass != null) {
            try {
                return drawableClass.getConstructor(Context.class).newInstance(themed);
            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot create " + drawableClass.getName() + "(Context)", e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Constructor of " + drawableClass.getName() + " failed", e.getCause());
            }
        }
        try {
            return themed.getDrawable(resourceId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static Bitmap draw(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            // Drawn at its own size and scaled, as a smart sticker draws in its own coordinates.
            canvas.scale(width / (float) intrinsicWidth, height / (float) intrinsicHeight);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        } else {
            drawable.setBounds(0, 0, width, height);
        }
        drawable.draw(canvas);
        return bitmap;
    }

    private InputStream openUri(Uri source) throws IOException {
        String scheme = source.getScheme();
        String path = source.getPath();
        if (scheme == null) {
            if (path == null || path.isEmpty()) {
                throw new FileNotFoundException("No path in " + source);
            }
            return new FileInputStream(path);
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme) && path != null && path.startsWith(ANDROID_ASSET_PATH)) {
            return appContext().getAssets().open(path.substring(ANDROID_ASSET_PATH.length()));
        }
        InputStream in = appContext().getContentResolver().openInputStream(source);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + source);
        }
        return in;
    }

    private Context themedContext() {
        Context own = context;
        Context result = own != null ? own : contextThemeWrapper;
        if (result == null) {
            throw new IllegalStateException("ImageSource has no context: call ImageSource.setContextThemeWrapper or setContext first");
        }
        return result;
    }

    private Context appContext() {
        Context own = context;
        if (own == null) {
            return sharedAppContext();
        }
        Context application = own.getApplicationContext();
        return application != null ? application : own;
    }

    /**
     * The application context, which the other sources of this package open their Uris with.
     */
    static Context sharedAppContext() {
        return AppContextProvider.getAppContext();
    }

    /**
     * The largest power of two that, dividing both sides, keeps them at least the requested size.
     */
    private static int sampleSize(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        int sample = 1;
        while (sourceWidth / (sample * 2) >= requestedWidth && sourceHeight / (sample * 2) >= requestedHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int read = in.read(buffer, total, buffer.length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    private static ImageFileFormat formatOf(byte[] header, int length) {
        if (length >= 3 && (header[0] & 0xFF) == 0xFF && (header[1] & 0xFF) == 0xD8 && (header[2] & 0xFF) == 0xFF) {
            return ImageFileFormat.JPEG;
        }
        if (length >= 8 && (header[0] & 0xFF) == 0x89 && startsWith(header, length, 1, "PNG\r\n\u001a\n")) {
            return ImageFileFormat.PNG;
        }
        if (startsWith(header, length, 0, "GIF87a") || startsWith(header, length, 0, "GIF89a")) {
            return ImageFileFormat.GIF;
        }
        if (startsWith(header, length, 0, "RIFF") && startsWith(header, length, 8, "WEBP")) {
            return ImageFileFormat.WEBP;
        }
        if (startsWith(header, length, 4, "ftyp")) {
            String[] brands = {"heic", "heix", "hevc", "hevx", "heim", "heis", "mif1", "msf1"};
            for (String brand : brands) {
                if (startsWith(header, length, 8, brand)) {
                    return ImageFileFormat.HEIC;
                }
            }
        }
        if (startsWith(header, length, 0, "BM")) {
            return ImageFileFormat.BMP;
        }
        return ImageFileFormat.UNSUPPORTED;
    }

    private static boolean startsWith(byte[] header, int length, int offset, String ascii) {
        if (offset + ascii.length() > length) {
            return false;
        }
        for (int i = 0; i < ascii.length(); i++) {
            if ((header[offset + i] & 0xFF) != ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
