package ly.img.android.pesdk.backend.model.constant;

/**
 * When saving in the editor renders and writes an output file.
 */
public enum OutputMode {
    /** Always export. */
    EXPORT_ALWAYS,
    /** Export only if a setting was changed; otherwise the source is the result. */
    EXPORT_IF_NECESSARY,
    /** Never export; only the settings list is returned, with the source as the result. */
    EXPORT_ONLY_SETTINGS_LIST
}
