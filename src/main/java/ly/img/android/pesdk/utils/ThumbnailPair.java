package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Two thumbnail images of one list item, such as the two variants of a text design, picked by
 * index 0 or 1. Decoded bitmaps are kept in the {@link ImageCache}.
 */
public class ThumbnailPair implements Parcelable {

    public static final Creator<ThumbnailPair> CREATOR = new Creator<ThumbnailPair>() {
        @Override
        public ThumbnailPair createFromParcel(Parcel in) {
            return new ThumbnailPair(in);
        }

        @Override
        public ThumbnailPair[] newArray(int size) {
            return new ThumbnailPair[size];
        }
    };

    private final ImageSource first;
    private final ImageSource second;

    public ThumbnailPair(ImageSource first, ImageSource second) {
        if (first == null || second == null) {
            throw new IllegalArgumentException("both thumbnails are needed");
        }
        this.first = first;
        this.second = second;
    }

    protected ThumbnailPair(Parcel in) {
        first = in.readParcelable(ImageSource.class.getClassLoader());
        second = in.readParcelable(ImageSource.class.getClassLoader());
    }

    /**
     * @param index 0 for the first thumbnail, 1 for the second
     * @return the decoded thumbnail
     * @throws IndexOutOfBoundsException for any other index
     */
    public Bitmap getBitmap(int index) {
        ImageSource source;
        if (index == 0) {
            source = first;
        } else if (index == 1) {
            source = second;
        } else {
            throw new IndexOutOfBoundsException("index " + index + " of a pair");
        }
        ImageCache cache = ImageCache.getInstance();
        Bitmap bitmap = cache.get(source);
        if (bitmap == null) {
            bitmap = source.getBitmap();
            if (bitmap != null) {
                cache.put(source, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(first, flags);
        dest.writeParcelable(second, flags);
    }
}
