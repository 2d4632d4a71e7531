/*
 * Collects string resource ids under short colour names, each read from the shared ui.res.R class,
 * so colour list code can name a title without spelling out the resource. Each name matches its
 * resource suffix, for example RED reads imgly_sticker_color_red.
 */
package stickerres;

/**
 * Names of the colours in the sticker tool's ink and tint colour lists.
 */
public final class StickerColorTitles {
    public static final int PICKER = ui.res.R.string.imgly_sticker_color_picker;
    public static final int TRANSPARENT = ui.res.R.string.imgly_sticker_color_transparent;
    public static final int WHITE = ui.res.R.string.imgly_sticker_color_white;
    public static final int GRAY = ui.res.R.string.imgly_sticker_color_gray;
    public static final int BLACK = ui.res.R.string.imgly_sticker_color_black;
    public static final int LIGHT_BLUE = ui.res.R.string.imgly_sticker_color_light_blue;
    public static final int BLUE = ui.res.R.string.imgly_sticker_color_blue;
    public static final int PURPLE = ui.res.R.string.imgly_sticker_color_purple;
    public static final int ORCHID = ui.res.R.string.imgly_sticker_color_orchid;
    public static final int PINK = ui.res.R.string.imgly_sticker_color_pink;
    public static final int RED = ui.res.R.string.imgly_sticker_color_red;
    public static final int ORANGE = ui.res.R.string.imgly_sticker_color_orange;
    public static final int GOLD = ui.res.R.string.imgly_sticker_color_gold;
    public static final int YELLOW = ui.res.R.string.imgly_sticker_color_yellow;
    public static final int LIME = ui.res.R.string.imgly_sticker_color_lime;
    public static final int GREEN = ui.res.R.string.imgly_sticker_color_green;
    public static final int AQUA = ui.res.R.string.imgly_sticker_color_aqua;

    /**
     * Private and empty, so the class can't be instantiated and only holds these ids.
     */
    private StickerColorTitles() {
    }
}
