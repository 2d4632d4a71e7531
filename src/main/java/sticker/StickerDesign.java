package sticker;

/**
 * Resources of the sticker tool.
 */
public final class StickerDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_sticker;

    private StickerDesign() {
    }
}
