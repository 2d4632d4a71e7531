package spriteui;

/**
 * Layout of the sprite duration tool panel.
 */
public final class SpriteDurationLayouts {
    public static final int spriteDurationPanel = ui.res.R.layout.imgly_panel_tool_sprite_duration;

    private SpriteDurationLayouts() {
    }
}
