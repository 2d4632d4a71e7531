package resources;

/**
 * Layout resources of the editor activity.
 */
public final class Layouts {
    public static final int editorActivity = ui.res.R.layout.imgly_editor_activity;

    private Layouts() {
    }
}
