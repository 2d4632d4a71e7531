package glfilter;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;

/**
 * Event table of the {@link GlFilterOperation}: a new filter or intensity, or both brought back by
 * undo or redo, set its matrix at once, and a newly registered one takes the current filter and
 * intensity.
 */
public class GlFilterFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    public static final ThreadCall initCall = GlFilterFactory::onFilterChanged;

    static {
        synchronyCalls.put("FilterSettings.FILTER", GlFilterFactory::onFilterChanged);
        synchronyCalls.put("FilterSettings.INTENSITY", GlFilterFactory::onFilterChanged);
        synchronyCalls.put("FilterSettings.STATE_REVERTED", GlFilterFactory::onFilterChanged);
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

    public static void onFilterChanged(StateRegistry registry, Object operation, boolean initial) {
        FilterSettings settings = registry.getState(FilterSettings.class);
        ((GlFilterOperation) operation).setFilter(settings.getFilter(), settings.getIntensity());
    }
}
