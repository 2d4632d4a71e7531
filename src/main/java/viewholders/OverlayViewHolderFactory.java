/*
 * The init call and the BLEND_MODE entry both go through onBlendMode. It passes OverlaySettings
 * and UiConfigOverlay from the registry to the holder. Unlike the colour holder's table, the init
 * call has no hasState check and no post, so it runs on the calling thread.
 */
package viewholders;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;

/**
 * Event table of the {@link OverlayViewHolder}: blend mode changes update the row's label on the
 * main thread. When a row is registered, its label takes the current blend mode at once.
 */
public class OverlayViewHolderFactory implements CallRegistry {

    /**
     * The synchrony and worker maps stay empty; only the main-thread map gets an entry below.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    public static final ThreadCall initCall = (registry, holder, initial) -> onBlendMode(registry, holder, initial);

    static {
        mainThreadCalls.put("OverlaySettings.BLEND_MODE", (registry, holder, initial) -> onBlendMode(registry, holder, initial));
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

    /**
     * Both states are looked up on every call, and any target that is not an OverlayViewHolder
     * throws ClassCastException.
     */
    public static void onBlendMode(StateRegistry registry, Object holder, boolean initial) {
        ((OverlayViewHolder) holder).onBlendModeChanged(registry.getState(OverlaySettings.class), registry.getState(UiConfigOverlay.class));
    }
}
