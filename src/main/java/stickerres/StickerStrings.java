/*
 * Collects string resource ids for the sticker tool under short names from the shared ui.res.R
 * class, grouped by blank lines. Most titles pair with an icon of the same name in
 * StickerDrawables; PERSONAL_CATEGORY, INK_COLOR, TINT_COLOR and the two messages have none.
 */
package stickerres;

/**
 * Texts of the sticker tool: item titles and the toasts of the image picker.
 */
public final class StickerStrings {
    public static final int PERSONAL_CATEGORY = ui.res.R.string.imgly_sticker_category_personal;
    public static final int PICK_IMAGE = ui.res.R.string.imgly_sticker_pick_image;

    public static final int ADD = ui.res.R.string.imgly_sticker_option_add;
    public static final int DELETE = ui.res.R.string.imgly_sticker_option_delete;
    public static final int HORIZONTAL_FLIP = ui.res.R.string.imgly_sticker_option_flip;
    public static final int TO_FRONT = ui.res.R.string.imgly_sticker_option_to_front;

    public static final int REPLACE = ui.res.R.string.imgly_sticker_option_replace;
    public static final int OPACITY = ui.res.R.string.imgly_sticker_option_opacity;
    public static final int BRIGHTNESS = ui.res.R.string.imgly_sticker_option_brightness;
    public static final int CONTRAST = ui.res.R.string.imgly_sticker_option_contrast;
    public static final int SATURATION = ui.res.R.string.imgly_sticker_option_saturation;
    public static final int DURATION = ui.res.R.string.imgly_sticker_option_duration;
    /**
     * Ink reads the plain color string and tint the tint string.
     */
    public static final int INK_COLOR = ui.res.R.string.imgly_sticker_option_color;
    public static final int TINT_COLOR = ui.res.R.string.imgly_sticker_option_tint;
    /**
     * Reads the reset string, as ICON_STICKER_OPTION reads the reset icon.
     */
    public static final int STICKER_OPTION = ui.res.R.string.imgly_sticker_option_reset;

    public static final int NO_PICKER_MESSAGE = ui.res.R.string.imgly_sticker_no_image_picker;
    public static final int NOT_IMAGE_MESSAGE = ui.res.R.string.imgly_sticker_not_an_image;

    private StickerStrings() {
    }
}
