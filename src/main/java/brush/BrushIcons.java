/*
 * Maps each brush tool option to a drawable resource id, so the tool's code refers to its icons
 * through these constants alone.
 */
package brush;

/**
 * Icons of the brush tool's options.
 */
public final class BrushIcons {
    public static final int size = ui.res.R.drawable.imgly_icon_tool_brush;
    /**
     * Hardness reuses the sharpness adjustment drawable.
     */
    public static final int hardness = ui.res.R.drawable.imgly_icon_adjust_sharpness;
    public static final int undo = ui.res.R.drawable.imgly_icon_undo;
    public static final int redo = ui.res.R.drawable.imgly_icon_redo;
    public static final int toFront = ui.res.R.drawable.imgly_icon_brush_to_front;
    /**
     * Clear shows the reset icon.
     */
    public static final int clear = ui.res.R.drawable.imgly_icon_reset;

    private BrushIcons() {
    }
}
