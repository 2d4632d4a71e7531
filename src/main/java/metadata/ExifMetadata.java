/*
 * Metadata container whose parse step reads the metadata already in a JPEG stream into the writer,
 * before MetadataContainer.writeTo applies the stored values; the values map itself travels
 * through the superclass when parcelled.
 */
package metadata;

import android.os.Parcel;
import android.os.Parcelable;

import exif.MetadataWriter;

import java.io.IOException;
import java.io.InputStream;

public class ExifMetadata extends MetadataContainer implements Parcelable {
    public ExifMetadata() {
    }

    public ExifMetadata(Parcel in) {
        super(in);
    }

    @Override
    public void parse(MetadataWriter metadataWriter, InputStream inputStream) throws IOException {
        metadataWriter.readFrom(inputStream, 63);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Rebuilds instances through the Parcel constructor, which reads back the values map that
     * writeToParcel stored.
     */
    public static final Creator<ExifMetadata> CREATOR = new Creator<ExifMetadata>() {
        @Override
        public ExifMetadata createFromParcel(Parcel in) {

            return new ExifMetadata(in);
        }

        @Override
        public ExifMetadata[] newArray(int size) {
            return new ExifMetadata[size];
        }
    };
}
