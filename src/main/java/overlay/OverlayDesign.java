/*
 * Gathers the overlay tool's string resource ids from ui.res.R under short constant names; the
 * class holds only constants.
 */
package overlay;

/**
 * Resources of the overlay tool: its title and the blend mode names.
 */
public final class OverlayDesign {
    public static final int TOOL_TITLE = ui.res.R.string.imgly_tool_title_overlay;
    /**
     * Each blend mode constant is a resource id, not text; resolve it through a Context, for
     * example getString(OVERLAY_MULTIPLY).
     */
    public static final int OVERLAY_NORMAL = ui.res.R.string.imgly_blend_mode_normal;
    public static final int OVERLAY_MULTIPLY = ui.res.R.string.imgly_blend_mode_multiply;
    public static final int OVERLAY_OVERLAY = ui.res.R.string.imgly_blend_mode_overlay;
    public static final int OVERLAY_SCREEN = ui.res.R.string.imgly_blend_mode_screen;
    public static final int OVERLAY_LIGHTEN = ui.res.R.string.imgly_blend_mode_lighten;
    public static final int OVERLAY_SOFT_LIGHT = ui.res.R.string.imgly_blend_mode_soft_light;
    public static final int OVERLAY_HARD_LIGHT = ui.res.R.string.imgly_blend_mode_hard_light;
    public static final int OVERLAY_DARKEN = ui.res.R.string.imgly_blend_mode_darken;
    public static final int OVERLAY_COLOR_BURN = ui.res.R.string.imgly_blend_mode_color_burn;

    /**
     * No instances; use the constants statically.
     */
    private OverlayDesign() {
    }
}
