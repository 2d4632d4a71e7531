package viewholders;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

/**
 * Event table of the {@link ImageFilterViewHolder}: a new filter, chosen in the list or brought
 * back by undo, marks the row of that filter selected and the others not, on the main thread.
 */
public class ImageFilterViewHolderFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    public static final ThreadCall initCall = null;

    static {
        mainThreadCalls.put("FilterSettings.FILTER", ImageFilterViewHolderFactory::onFilterChanged);
        mainThreadCalls.put("FilterSettings.STATE_REVERTED", ImageFilterViewHolderFactory::onFilterChanged);
    }

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    public static void onFilterChanged(StateRegistry registry, Object holder, boolean initial) {
        ((ImageFilterViewHolder) holder).onFilterChanged(registry.getState(FilterSettings.class));
    }
}
