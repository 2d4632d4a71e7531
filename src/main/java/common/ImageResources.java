/*
 * Gathers the drawable resource ids that the shared option list items display, from the crop reset
 * and draw colour icons to the sticker, slide and toggle images. Option entries refer to these
 * constants rather than to the resources themselves.
 */
package common;

/**
 * Images shown by the shared option list items.
 */
public final class ImageResources {
    public static final int crop_reset = ui.res.R.drawable.imgly_icon_crop_reset;
    public static final int draw_color = ui.res.R.drawable.imgly_icon_draw_color;
    /**
     * The sticker text images come in pairs, a and b, numbered 0 and 1; the constants keep the
     * resource names as they stand.
     */
    public static final int imgly_sticker_text_0_a = ui.res.R.drawable.imgly_sticker_text_0_a;
    public static final int imgly_sticker_text_0_b = ui.res.R.drawable.imgly_sticker_text_0_b;
    public static final int imgly_sticker_text_1_a = ui.res.R.drawable.imgly_sticker_text_1_a;
    public static final int imgly_sticker_text_1_b = ui.res.R.drawable.imgly_sticker_text_1_b;
    public static final int overlay = ui.res.R.drawable.imgly_icon_option_overlay;
    public static final int slide_bottom = ui.res.R.drawable.imgly_icon_slide_bottom;
    public static final int slide_full = ui.res.R.drawable.imgly_icon_slide_full;
    public static final int sticker = ui.res.R.drawable.imgly_icon_option_sticker;
    /**
     * Each toggle_ constant points to its own toggle drawable, even where a plain icon above has
     * the same name, such as slide_bottom and toggle_slide_bottom.
     */
    public static final int toggle_default = ui.res.R.drawable.imgly_icon_toggle_default;
    public static final int toggle_filter = ui.res.R.drawable.imgly_icon_toggle_filter;
    public static final int toggle_folder = ui.res.R.drawable.imgly_icon_toggle_folder;
    public static final int toggle_slide_bottom = ui.res.R.drawable.imgly_icon_toggle_slide_bottom;
    public static final int toggle_slide_full = ui.res.R.drawable.imgly_icon_toggle_slide_full;
    public static final int toggle_text_white = ui.res.R.drawable.imgly_icon_toggle_text_white;

    private ImageResources() {
    }
}
