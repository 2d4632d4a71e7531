package tools;

/**
 * Names the layout a tool's panel is shown with.
 */
public class PanelLayoutBinding {
    public final String toolId;
    public final int layoutResId;

    public PanelLayoutBinding(String toolId, int layoutResId) {
        this.toolId = toolId;
        this.layoutResId = layoutResId;
    }
}
