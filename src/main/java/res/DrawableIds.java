/*
 * Drawable resource ids of the editor's tool and quick option icons, gathered as named int
 * constants so callers can use them without going through ui.res.R; the holder is never
 * instantiated.
 */
package res;

/**
 * Icons of the main menu tools and quick options.
 */
public final class DrawableIds {
    public static final int ICON_ADJUSTMENT = ui.res.R.drawable.imgly_icon_tool_adjustment;
    public static final int ICON_AUDIO_OVERLAY = ui.res.R.drawable.imgly_icon_tool_audio_overlay;
    /**
     * Unlike the tool entries, this one and the mute and play/pause entries point at option icons.
     */
    public static final int ICON_BG_REMOVAL = ui.res.R.drawable.imgly_icon_option_bg_removal;
    public static final int ICON_BRUSH = ui.res.R.drawable.imgly_icon_tool_brush;
    public static final int ICON_COMPOSITION = ui.res.R.drawable.imgly_icon_tool_composition;
    public static final int ICON_FILTER = ui.res.R.drawable.imgly_icon_tool_filter;
    /**
     * The two toggle slots reuse the history icons: ICON_FIRST_TOGGLE takes undo and
     * ICON_SECOND_TOGGLE takes redo.
     */
    public static final int ICON_FIRST_TOGGLE = ui.res.R.drawable.imgly_icon_undo;
    public static final int ICON_FOCUS = ui.res.R.drawable.imgly_icon_tool_focus;
    public static final int ICON_FRAME = ui.res.R.drawable.imgly_icon_tool_frame;
    public static final int ICON_MUTE_UNMUTE = ui.res.R.drawable.imgly_icon_option_mute;
    public static final int ICON_OVERLAY = ui.res.R.drawable.imgly_icon_tool_overlay;
    public static final int ICON_PLAY_PAUSE = ui.res.R.drawable.imgly_icon_option_play_pause;
    public static final int ICON_SECOND_TOGGLE = ui.res.R.drawable.imgly_icon_redo;
    public static final int ICON_STICKER = ui.res.R.drawable.imgly_icon_tool_sticker;
    public static final int ICON_TEXT = ui.res.R.drawable.imgly_icon_tool_text;
    public static final int ICON_TEXT_DESIGN = ui.res.R.drawable.imgly_icon_tool_text_design;
    public static final int ICON_TRANSFORM = ui.res.R.drawable.imgly_icon_tool_transform;
    public static final int ICON_TRIM = ui.res.R.drawable.imgly_icon_tool_trim;

    /**
     * Private, so the constant holder cannot be instantiated.
     */
    private DrawableIds() {
    }
}
