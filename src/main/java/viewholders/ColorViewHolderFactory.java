/*
 * The getters hand out the static maps themselves, and only the main-thread map has an entry. The
 * init call covers a pipette colour that already exists when the holder is registered. Both paths
 * end in onPipetteColorChanged with the ColorPipetteState read from the registry. Both cast the
 * target, so a target of any other type throws ClassCastException.
 */
package viewholders;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Routes the pipette's eased colour, ColorPipetteState.SMOOTH_COLOR, to a ColorViewHolder target on
 * the main thread; the init call replays it when the event is already present.
 */
public class ColorViewHolderFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        mainThreadCalls.put("ColorPipetteState.SMOOTH_COLOR", ColorViewHolderFactory::onSmoothColor);
    }

    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();

    public static ThreadCall initCall = ColorViewHolderFactory::handleAllEvents;

    public static void handleAllEvents(StateRegistry reg, Object tar, boolean syn) {
        ColorViewHolder holder = (ColorViewHolder) tar;
        // Without a prior SMOOTH_COLOR event nothing is posted, so a fresh holder keeps its own
        // colour.
        if (reg.hasState("ColorPipetteState.SMOOTH_COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // The state is read when the task runs, so a colour set after posting is the
                    // one shown.
                    holder.onPipetteColorChanged(reg.getState(ColorPipetteState.class));
                }
            });
        }
    }

    /**
     * The entry sits in the main-thread map, so the call goes straight to the holder without
     * posting.
     */
    public static void onSmoothColor(StateRegistry reg, Object tar, boolean syn) {
        ((ColorViewHolder) tar).onPipetteColorChanged(reg.getState(ColorPipetteState.class));
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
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
    public ThreadCall getInitCall() {
        return initCall;
    }
}
