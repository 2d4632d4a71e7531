package audio;

/**
 * Images of the audio overlay tool.
 */
public final class AudioDrawables {
    public static final int startHandle = ui.res.R.drawable.imgly_audio_handle_start;
    public static final int endHandle = ui.res.R.drawable.imgly_audio_handle_end;
    public static final int deleteIcon = ui.res.R.drawable.imgly_icon_option_delete;
    public static final int playPauseIcon = ui.res.R.drawable.imgly_icon_option_play_pause;
    /**
     * Thumbnail of tracks and categories that have no image of their own.
     */
    public static final int trackIcon = ui.res.R.drawable.imgly_icon_tool_audio_overlay;

    private AudioDrawables() {
    }
}
