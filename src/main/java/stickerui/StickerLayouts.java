/*
 * Holds the layout resource ids of the three sticker panels from ui.res.R; the colour panel uses
 * the generic imgly_panel_tool_color layout.
 */
package stickerui;

/**
 * Layouts of the sticker tool panels.
 */
public final class StickerLayouts {
    public static final int stickerSelectionPanel = ui.res.R.layout.imgly_panel_tool_sticker_selection;
    public static final int stickerOptionsPanel = ui.res.R.layout.imgly_panel_tool_sticker;
    public static final int stickerColorPanel = ui.res.R.layout.imgly_panel_tool_color;

    private StickerLayouts() {
    }
}
