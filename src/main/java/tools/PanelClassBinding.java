package tools;

import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * Names the panel class that opens a tool.
 */
public class PanelClassBinding {
    public final String toolId;
    public final Class<? extends AbstractToolPanel> panelClass;

    public PanelClassBinding(String toolId, Class<? extends AbstractToolPanel> panelClass) {
        this.toolId = toolId;
        this.panelClass = panelClass;
    }
}
