package ly.img.android.pesdk.backend.model.constant;

/**
 * Where the export result is written.
 */
public enum OutputType {
    /** A new file in the temporary directory. */
    TEMP,
    /** A new entry in the device gallery. */
    GALLERY_URI,
    /** The Uri given in the save settings. */
    USER_URI
}
