package panel;

import android.content.Context;
import android.util.Log;

import core.AppContextProvider;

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
     * @return the tool's title: the string resource named after the tool id with "imgly_tool_title_"
     * for "imgly_tool_", or an empty title when there is none.
     */
    public CharSequence getTitle() {
        Context context = AppContextProvider.getAppContext();
        String name = id.replaceFirst("^imgly_tool_", "imgly_tool_title_");
        int title = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return title != 0 ? context.getString(title) : "";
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
