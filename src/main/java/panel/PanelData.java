package panel;

import android.util.Log;

import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import state.StateHandler;

/**
 * A tool of the editor: its id, the panel class that opens it and the layout that shows it.
 */
public class PanelData {
    private final String id;
    public final Class<? extends AbstractToolPanel> panelClass;
    public final int layoutResId;

    public PanelData(String id, Class<? extends AbstractToolPanel> panelClass, int layoutResId) {
        this.id = id;
        this.panelClass = panelClass;
        this.layoutResId = layoutResId;
    }

    public String getId() {
        return id;
    }

    /**
     * @return a new panel of the tool for the editor, or null when the panel class can't be made.
     */
    public AbstractToolPanel createPanel(StateHandler stateHandler) {
        try {
            return panelClass.getConstructor(StateHandler.class).newInstance(stateHandler);
        } catch (ReflectiveOperationException e) {
            Log.e("IMGLY", "Can't create the panel of " + id, e);
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PanelData && id.equals(((PanelData) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
