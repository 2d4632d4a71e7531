package statehandling;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

/**
 * The layers of a {@link LayerListSettings}, in drawing order: the last one is on top.
 */
public class LayerList extends ArrayList<AbsLayerSettings> {

    public LayerList(LayerListSettings owner) {
        super();
    }

    /**
     * @return the index of the top layer, or -1 for an empty list.
     */
    public int getLastIndex() {
        return size() - 1;
    }
}
