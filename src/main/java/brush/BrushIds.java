/*
 * Aliases the brush panel layout's view ids, so the tool looks up its views through these
 * constants.
 */
package brush;

/**
 * View ids in the brush tool panel layout.
 */
public final class BrushIds {
    /**
     * Each value is the id declared in the panel layout.
     */
    public static final int previewContainer = ui.res.R.id.previewContainer;
    public static final int previewView = ui.res.R.id.previewView;
    public static final int seekBar = ui.res.R.id.seekBar;
    public static final int quickOptionList = ui.res.R.id.quickOptionList;
    public static final int options = ui.res.R.id.options;

    private BrushIds() {
    }
}
