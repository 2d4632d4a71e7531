package audio;

/**
 * Resources of the audio overlay tool.
 */
public final class AudioOverlayDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_audio_overlay;

    private AudioOverlayDesign() {
    }
}
