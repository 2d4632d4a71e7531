/*
 * Each constant is a layout id from the shared ui.res resources: the add-clip row, a single clip
 * row and a clip group row.
 */
package videores;

/**
 * Layouts of the video clip list items.
 */
public final class VideoClipLayouts {
    public static final int addClipItem = ui.res.R.layout.imgly_list_item_add_clip;
    public static final int clipItem = ui.res.R.layout.imgly_list_item_clip;
    public static final int groupItem = ui.res.R.layout.imgly_list_item_clip_group;

    private VideoClipLayouts() {
    }
}
