package exif;

import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Carries EXIF metadata from a source image into a newly encoded JPEG. {@link #readFrom} takes the
 * tags of the chosen groups from the source, {@link #setValue} adds or replaces single tags, and
 * {@link #writeFull} or {@link #writeSimple} write the new JPEG with those tags in its EXIF block.
 * Tags that describe the old pixel data (size, orientation, thumbnail, colour space, subject
 * position) are never carried over, because the new image has its own.
 */
public final class MetadataWriter {

    /** Camera make and model, software, description and resolution of the source. */
    public static final int GROUP_IMAGE = 1;
    /** Capture and digitisation dates with their sub-seconds and time zone offsets. */
    public static final int GROUP_DATES = 1 << 1;
    /** Exposure, lens, flash, white balance and the other capture settings. */
    public static final int GROUP_CAPTURE = 1 << 2;
    /** The GPS block. */
    public static final int GROUP_GPS = 1 << 3;
    /** The interoperability index. */
    public static final int GROUP_INTEROPERABILITY = 1 << 4;
    /** Artist, copyright and user comment. */
    public static final int GROUP_OWNER = 1 << 5;

    private static final String[] IMAGE_TAGS = {
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_SOFTWARE,
            ExifInterface.TAG_IMAGE_DESCRIPTION,
            ExifInterface.TAG_X_RESOLUTION,
            ExifInterface.TAG_Y_RESOLUTION,
            ExifInterface.TAG_RESOLUTION_UNIT,
    };

    private static final String[] DATE_TAGS = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_SUBSEC_TIME,
            ExifInterface.TAG_SUBSEC_TIME_ORIGINAL,
            ExifInterface.TAG_SUBSEC_TIME_DIGITIZED,
            ExifInterface.TAG_OFFSET_TIME,
            ExifInterface.TAG_OFFSET_TIME_ORIGINAL,
            ExifInterface.TAG_OFFSET_TIME_DIGITIZED,
    };

    private static final String[] CAPTURE_TAGS = {
            ExifInterface.TAG_EXIF_VERSION,
            ExifInterface.TAG_FLASHPIX_VERSION,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_EXPOSURE_PROGRAM,
            ExifInterface.TAG_SPECTRAL_SENSITIVITY,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_SHUTTER_SPEED_VALUE,
            ExifInterface.TAG_APERTURE_VALUE,
            ExifInterface.TAG_BRIGHTNESS_VALUE,
            ExifInterface.TAG_EXPOSURE_BIAS_VALUE,
            ExifInterface.TAG_MAX_APERTURE_VALUE,
            ExifInterface.TAG_SUBJECT_DISTANCE,
            ExifInterface.TAG_METERING_MODE,
            ExifInterface.TAG_LIGHT_SOURCE,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FLASH_ENERGY,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM,
            ExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION,
            ExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION,
            ExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT,
            ExifInterface.TAG_EXPOSURE_INDEX,
            ExifInterface.TAG_SENSING_METHOD,
            ExifInterface.TAG_FILE_SOURCE,
            ExifInterface.TAG_SCENE_TYPE,
            ExifInterface.TAG_CUSTOM_RENDERED,
            ExifInterface.TAG_EXPOSURE_MODE,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_DIGITAL_ZOOM_RATIO,
            ExifInterface.TAG_SCENE_CAPTURE_TYPE,
            ExifInterface.TAG_GAIN_CONTROL,
            ExifInterface.TAG_CONTRAST,
            ExifInterface.TAG_SATURATION,
            ExifInterface.TAG_SHARPNESS,
            ExifInterface.TAG_SUBJECT_DISTANCE_RANGE,
    };

    private static final String[] GPS_TAGS = {
            ExifInterface.TAG_GPS_VERSION_ID,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_SATELLITES,
            ExifInterface.TAG_GPS_STATUS,
            ExifInterface.TAG_GPS_MEASURE_MODE,
            ExifInterface.TAG_GPS_DOP,
            ExifInterface.TAG_GPS_SPEED_REF,
            ExifInterface.TAG_GPS_SPEED,
            ExifInterface.TAG_GPS_TRACK_REF,
            ExifInterface.TAG_GPS_TRACK,
            ExifInterface.TAG_GPS_IMG_DIRECTION_REF,
            ExifInterface.TAG_GPS_IMG_DIRECTION,
            ExifInterface.TAG_GPS_MAP_DATUM,
            ExifInterface.TAG_GPS_DEST_LATITUDE_REF,
            ExifInterface.TAG_GPS_DEST_LATITUDE,
            ExifInterface.TAG_GPS_DEST_LONGITUDE_REF,
            ExifInterface.TAG_GPS_DEST_LONGITUDE,
            ExifInterface.TAG_GPS_DEST_BEARING_REF,
            ExifInterface.TAG_GPS_DEST_BEARING,
            ExifInterface.TAG_GPS_DEST_DISTANCE_REF,
            ExifInterface.TAG_GPS_DEST_DISTANCE,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
            ExifInterface.TAG_GPS_AREA_INFORMATION,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_DIFFERENTIAL,
    };

    private static final String[] INTEROPERABILITY_TAGS = {
            ExifInterface.TAG_INTEROPERABILITY_INDEX,
    };

    private static final String[] OWNER_TAGS = {
            ExifInterface.TAG_ARTIST,
            ExifInterface.TAG_COPYRIGHT,
            ExifInterface.TAG_USER_COMMENT,
    };

    private static final String EXIF_DATE_PATTERN = "yyyy:MM:dd HH:mm:ss";
    private static final long RATIONAL_DENOMINATOR = 10000L;

    private final Map<String, String> sourceValues = new LinkedHashMap<>();
    private final Map<String, String> setValues = new LinkedHashMap<>();

    /**
     * Reads the tags of the given groups from a source image, replacing what an earlier call read.
     * The stream is read but not closed.
     *
     * @param input the source image
     * @param groups a combination of the GROUP_ flags; 63 takes every group
     * @throws IOException if the stream cannot be read
     */
    public void readFrom(InputStream input, int groups) throws IOException {
        ExifInterface exif = new ExifInterface(input);
        sourceValues.clear();
        if ((groups & GROUP_IMAGE) != 0) {
            readTags(exif, IMAGE_TAGS);
        }
        if ((groups & GROUP_DATES) != 0) {
            readTags(exif, DATE_TAGS);
        }
        if ((groups & GROUP_CAPTURE) != 0) {
            readTags(exif, CAPTURE_TAGS);
        }
        if ((groups & GROUP_GPS) != 0) {
            readTags(exif, GPS_TAGS);
        }
        if ((groups & GROUP_INTEROPERABILITY) != 0) {
            readTags(exif, INTEROPERABILITY_TAGS);
        }
        if ((groups & GROUP_OWNER) != 0) {
            readTags(exif, OWNER_TAGS);
        }
    }

    private void readTags(ExifInterface exif, String[] tags) {
        for (String tag : tags) {
            String value = exif.getAttribute(tag);
            if (value != null) {
                sourceValues.put(tag, value);
            }
        }
    }

    /**
     * Sets one tag for the next write, over any value read from the source. A null value removes
     * the tag. Strings are written as they are (rationals as "numerator/denominator"), Float and
     * Double as rationals, other numbers as integers and dates in the EXIF date format. FNumber,
     * ExposureTime, DigitalZoomRatio and SubjectDistance take decimal numbers, as ExifInterface
     * expects for them.
     *
     * @param key the tag
     * @param value the value, or null
     */
    public void setValue(Key key, Object value) {
        setValues.put(key.getTag(), toExifString(key.getTag(), value));
    }

    private static String toExifString(String tag, Object value) {
        boolean decimalTag = isDecimalTag(tag);
        if (value == null) {
            return null;
        } else if (value instanceof Date) {
            return new SimpleDateFormat(EXIF_DATE_PATTERN, Locale.US).format((Date) value);
        } else if (value instanceof Double || value instanceof Float) {
            if (decimalTag) {
                return String.valueOf(((Number) value).doubleValue());
            }
            long numerator = Math.round(((Number) value).doubleValue() * RATIONAL_DENOMINATOR);
            long divisor = gcd(Math.abs(numerator), RATIONAL_DENOMINATOR);
            return (numerator / divisor) + "/" + (RATIONAL_DENOMINATOR / divisor);
        } else if (value instanceof Number) {
            return String.valueOf(((Number) value).longValue());
        } else if (decimalTag) {
            return rationalToDecimal(value.toString());
        } else {
            return value.toString();
        }
    }

    /**
     * ExifInterface reads and writes these rational tags as decimal numbers, not as fractions.
     */
    private static boolean isDecimalTag(String tag) {
        return ExifInterface.TAG_F_NUMBER.equals(tag)
                || ExifInterface.TAG_EXPOSURE_TIME.equals(tag)
                || ExifInterface.TAG_DIGITAL_ZOOM_RATIO.equals(tag)
                || ExifInterface.TAG_SUBJECT_DISTANCE.equals(tag);
    }

    private static String rationalToDecimal(String value) {
        int slash = value.indexOf('/');
        if (slash < 0) {
            return value;
        }
        try {
            double numerator = Double.parseDouble(value.substring(0, slash).trim());
            double denominator = Double.parseDouble(value.substring(slash + 1).trim());
            return denominator == 0 ? value : String.valueOf(numerator / denominator);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private static long gcd(long a, long b) {
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a == 0 ? 1 : a;
    }

    /**
     * Writes the JPEG with the tags read from the source and the values set, marked as upright
     * and with its own pixel size in the EXIF block. Neither stream is closed.
     *
     * @param jpeg the newly encoded JPEG
     * @param output receives the JPEG with metadata
     * @throws IOException if reading, writing or the EXIF update fails
     */
    public void writeFull(InputStream jpeg, OutputStream output) throws IOException {
        write(jpeg, output, true);
    }

    /**
     * Writes the JPEG with only the values set by {@link #setValue}; a JPEG without such values
     * is copied unchanged. Neither stream is closed.
     *
     * @param jpeg the newly encoded JPEG
     * @param output receives the JPEG with metadata
     * @throws IOException if reading, writing or the EXIF update fails
     */
    public void writeSimple(InputStream jpeg, OutputStream output) throws IOException {
        write(jpeg, output, false);
    }

    private void write(InputStream jpeg, OutputStream output, boolean full) throws IOException {
        Map<String, String> tags = new LinkedHashMap<>();
        if (full) {
            tags.putAll(sourceValues);
        }
        tags.putAll(setValues);
        if (!full && tags.isEmpty()) {
            copy(jpeg, output);
            return;
        }

        File temp = File.createTempFile("imgly_exif_", ".jpg");
        try {
            try (FileOutputStream tempOut = new FileOutputStream(temp)) {
                copy(jpeg, tempOut);
            }
            ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
            if (full) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                if (width > 0 && height > 0) {
                    exif.setAttribute(ExifInterface.TAG_PIXEL_X_DIMENSION, String.valueOf(width));
                    exif.setAttribute(ExifInterface.TAG_PIXEL_Y_DIMENSION, String.valueOf(height));
                }
            }
            for (Map.Entry<String, String> tag : tags.entrySet()) {
                exif.setAttribute(tag.getKey(), tag.getValue());
            }
            exif.saveAttributes();
            try (FileInputStream tempIn = new FileInputStream(temp)) {
                copy(tempIn, output);
            }
        } finally {
            temp.delete();
        }
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    /**
     * Names one EXIF tag, by its ExifInterface tag name (for example "Artist").
     */
    public static final class Key implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String tag;

        public Key(String tag) {
            if (tag == null) {
                throw new NullPointerException("tag");
            }
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key && ((Key) other).tag.equals(tag);
        }

        @Override
        public int hashCode() {
            return tag.hashCode();
        }
    }
}
