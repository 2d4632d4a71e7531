package metadata;

import android.os.Parcel;
import android.os.Parcelable;

import exif.MetadataWriter;
import exif.MetadataWriter.Key;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds metadata values that are set when a JPEG stream is written
 */

public abstract class MetadataContainer implements Parcelable {
    /**
     * The whole map is written with writeSerializable, so every key and value put here must be
     * Serializable.
     */
    public HashMap<Key, Object> values = new HashMap<>();

    public MetadataContainer() {
    }

    public MetadataContainer(Parcel input) {
        // Must read exactly what writeToParcel writes: one serialized map.
        values = (HashMap<Key, Object>) input.readSerializable();
    }

    public abstract void parse(MetadataWriter metadataWriter, InputStream inputStream) throws IOException;

    public void put(Key key, Object obj) {
        values.put(key, obj);
    }

    /**
     * Parses existing metadata, then sets every stored value on the writer. An IOException is
     * rethrown as a RuntimeException, so the caller does not continue with incomplete output.
     */
    public void writeTo(InputStream jpegInput, InputStream jpegThumb, OutputStream jpegOutput, boolean deriveFromInput) {
        final MetadataWriter metadataWriter = new MetadataWriter();
        try {
            BufferedInputStream bis = new BufferedInputStream(jpegInput);
            // The limit of Integer.MAX_VALUE keeps the mark valid however far parse reads.
            bis.mark(Integer.MAX_VALUE);

            parse(metadataWriter, bis);
            bis.reset();

            for (Map.Entry<Key, Object> entry : values.entrySet()) {
                metadataWriter.setValue(entry.getKey(), entry.getValue());
            }

            if (deriveFromInput) {
                metadataWriter.writeFull(jpegThumb, jpegOutput);
            } else {
                metadataWriter.writeSimple(jpegThumb, jpegOutput);
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(values);
    }
}
