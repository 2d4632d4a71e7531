package audioui;

/**
 * Layout of the audio tool panels.
 */
public final class AudioLayouts {
    public static final int audioPanel = ui.res.R.layout.imgly_panel_tool_audio_overlay_options;
    public static final int galleryPanel = ui.res.R.layout.imgly_panel_tool_audio_gallery;

    private AudioLayouts() {
    }
}
