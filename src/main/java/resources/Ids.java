package resources;

/**
 * View ids of the editor activity layout.
 */
public final class Ids {
    public static final int editorRoot = ui.res.R.id.editorRoot;

    private Ids() {
    }
}
