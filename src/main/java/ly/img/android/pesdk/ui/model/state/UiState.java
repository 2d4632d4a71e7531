package ly.img.android.pesdk.ui.model.state;

import java.util.concurrent.ConcurrentHashMap;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import panel.PanelData;
import tools.PanelClassBinding;
import tools.PanelLayoutBinding;

/**
 * The tools the editor knows: each tool id's panel class and layout, as the tool setups register
 * them, and the tool shown now.
 */
public class UiState extends ImglyState {

    public static final Companion Companion = new Companion();

    private static final ConcurrentHashMap<String, Class<? extends AbstractToolPanel>> panelClasses = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Integer> panelLayouts = new ConcurrentHashMap<>();

    public static void registerPanel(PanelClassBinding binding) {
        panelClasses.put(binding.toolId, binding.panelClass);
    }

    public static void registerLayout(PanelLayoutBinding binding) {
        panelLayouts.put(binding.toolId, binding.layoutResId);
    }

    /**
     * @return the tool shown now.
     */
    public PanelData getCurrentPanelData() {
        return getStateModel(UiStateMenu.class).getCurrentToolData();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * @return the tool of the id, or null when no panel class is registered for it.
         */
        public PanelData findPanelData(String toolId) {
            Class<? extends AbstractToolPanel> panelClass = panelClasses.get(toolId);
            if (panelClass == null) {
                return null;
            }
            Integer layout = panelLayouts.get(toolId);
            return new PanelData(toolId, panelClass, layout == null ? 0 : layout);
        }
    }
}
