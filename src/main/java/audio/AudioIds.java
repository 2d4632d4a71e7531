package audio;

/**
 * View ids in the audio overlay options and audio gallery panel layouts.
 */
public final class AudioIds {
    public static final int titleLabel = ui.res.R.id.titleLabel;
    public static final int seekBar = ui.res.R.id.seekBar;
    public static final int quickOptionList = ui.res.R.id.quickOptionList;
    public static final int clipList = ui.res.R.id.audioClipList;
    public static final int categoryList = ui.res.R.id.audioCategoryList;
    public static final int emptyLabel = ui.res.R.id.audioGalleryEmpty;

    private AudioIds() {
    }
}
