package transform;

/**
 * Layout of the transform tool panel.
 */
public final class TransformLayouts {
    public static final int transformPanel = ui.res.R.layout.imgly_panel_tool_transform;

    private TransformLayouts() {
    }
}
