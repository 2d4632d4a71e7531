package frameres;

/**
 * Layouts of the frame list items.
 */
public final class FrameLayouts {
    public static final int frameItem = ui.res.R.layout.imgly_list_item_frame;
    public static final int noFrameItem = ui.res.R.layout.imgly_list_item_no_frame;

    private FrameLayouts() {
    }
}
