/*
 * Returns the id of the tool to open when trimming is forced. With the composition feature
 * present, it prefers the composition item from the main menu's tool list, then the trim item, and
 * otherwise keeps the composition id. Without the feature it returns the trim id. EditorActivity
 * wraps it in a Lazy, so the lookup runs only in the branches that add a trim step and at most
 * once per list build.
 */
package ly.img.android.pesdk.ui.activity;

import datasource.ItemList;

import tools.ToolType;

import app.ui.option.DefaultItem;
import app.ui.option.ItemBase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;

public final class CompositionToolName extends Lambda<String> implements Function0<String> {
    public final EditorActivity editorActivity;

    public CompositionToolName(EditorActivity activity) {
        super(0);
        editorActivity = activity;
    }

    @Override
    public String invoke() {
        // Starting value, returned unchanged when the feature is on but neither the composition
        // nor the trim item is in the tool list.
        String name = "imgly_tool_composition";
        ItemList<DefaultItem> toolsLists = ((UiConfigMainMenu) editorActivity.getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigMainMenu.class))).getToolList();
        boolean hasComposition = editorActivity.getStateHandler().hasFeature(ToolType.COMPOSITION);
        String trimItemName = null;
        if (hasComposition) {
            ItemBase compositionItem = (DefaultItem) ItemList.findById$default(toolsLists, "imgly_tool_composition", false, 2, null);

            String itemName = compositionItem == null ? null : compositionItem.getId();
            // The composition item is not in the menu, so the trim item's id is used if that item
            // exists.
            if (itemName == null) {
                ItemBase trimItem = (DefaultItem) ItemList.findById$default(toolsLists, "imgly_tool_trim", false, 2, null);
                if (trimItem != null) {
                    trimItemName = trimItem.getId();
                }
                if (trimItemName != null) {
                    name = trimItemName;
                }
            } else {
                name = itemName;
            }
        } else {
            // Without the composition feature the trim tool id is used directly, with no tool list
            // lookup.
            name = "imgly_tool_trim";
        }
        return name;
    }
}
