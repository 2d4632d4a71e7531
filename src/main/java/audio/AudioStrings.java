/*
 * Holds the string resource ids of the audio overlay tool as static int constants, each read from
 * the shared resource class.
 */
package audio;

/**
 * Texts of the audio overlay tool.
 */
public final class AudioStrings {
    public static final int imgly_lable_describe_balanced = ui.res.R.string.imgly_lable_describe_balanced;
    public static final int imgly_lable_describe_overlay_voice = ui.res.R.string.imgly_lable_describe_overlay_voice;
    public static final int imgly_lable_describe_video_audio = ui.res.R.string.imgly_lable_describe_video_audio;
    public static final int imgly_lable_song_by_artist = ui.res.R.string.imgly_lable_song_by_artist;
    /**
     * Minutes and seconds, for example "1:05".
     */
    public static final int timeFormat = ui.res.R.string.imgly_audio_time_format;
    public static final int playPauseOption = ui.res.R.string.imgly_audio_option_play_pause;
    public static final int deleteOption = ui.res.R.string.imgly_audio_option_delete;

    /**
     * Private and empty, so code outside the class cannot create an instance.
     */
    private AudioStrings() {
    }
}
