package common;

/**
 * Images the editor loads in place of a source.
 */
public final class LoadImageConfig {
    /** Shown while an editor has no source of its own. */
    public static final int EMPTY_IMAGE_SOURCE = ui.res.R.drawable.imgly_broken_or_missing_file;

    private LoadImageConfig() {
    }
}
