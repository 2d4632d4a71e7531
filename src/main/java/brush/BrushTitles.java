package brush;

/**
 * Titles of the brush tool's options and of the colour pipette entry of its palette.
 */
public final class BrushTitles {
    public static final int size = ui.res.R.string.imgly_brush_option_size;
    public static final int hardness = ui.res.R.string.imgly_brush_option_hardness;
    public static final int color = ui.res.R.string.imgly_brush_option_color;
    public static final int undo = ui.res.R.string.imgly_brush_option_undo;
    public static final int redo = ui.res.R.string.imgly_brush_option_redo;
    public static final int toFront = ui.res.R.string.imgly_brush_option_to_front;
    public static final int clear = ui.res.R.string.imgly_brush_option_clear;
    public static final int colorPicker = ui.res.R.string.imgly_brush_color_picker;

    private BrushTitles() {
    }
}
