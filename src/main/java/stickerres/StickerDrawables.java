/*
 * Collects drawable resource ids for the sticker tool under short names, read from the shared
 * ui.res.R class; the private constructor keeps it a holder of constants only.
 */
package stickerres;

/**
 * Icons of the sticker tool's options and quick options.
 */
public final class StickerDrawables {
    public static final int ICON_ADD = ui.res.R.drawable.imgly_icon_sticker_add;
    public static final int ICON_DELETE = ui.res.R.drawable.imgly_icon_sticker_delete;
    public static final int ICON_HORIZONTAL_FLIP = ui.res.R.drawable.imgly_icon_sticker_flip;
    public static final int ICON_TO_FRONT = ui.res.R.drawable.imgly_icon_sticker_to_front;
    /**
     * Undo and redo point to the general undo and redo icons rather than sticker ones, and
     * StickerStrings holds no titles for them.
     */
    public static final int ICON_UNDO = ui.res.R.drawable.imgly_icon_undo;
    public static final int ICON_REDO = ui.res.R.drawable.imgly_icon_redo;
    /**
     * Points to the reset icon, matching the STICKER_OPTION title, which reads the reset string.
     */
    public static final int ICON_STICKER_OPTION = ui.res.R.drawable.imgly_icon_sticker_reset;

    public static final int ICON_REPLACE = ui.res.R.drawable.imgly_icon_sticker_replace;
    public static final int ICON_OPACITY = ui.res.R.drawable.imgly_icon_sticker_opacity;
    /**
     * These three reuse the imgly_icon_adjust_ drawables instead of sticker ones.
     */
    public static final int ICON_BRIGHTNESS = ui.res.R.drawable.imgly_icon_adjust_brightness;
    public static final int ICON_CONTRAST = ui.res.R.drawable.imgly_icon_adjust_contrast;
    public static final int ICON_SATURATION = ui.res.R.drawable.imgly_icon_adjust_saturation;
    public static final int ICON_DURATION = ui.res.R.drawable.imgly_icon_sticker_duration;
    public static final int ICON_PICK_IMAGE = ui.res.R.drawable.imgly_icon_sticker_pick_image;

    private StickerDrawables() {
    }
}
