/*
 * Maps editor event names to sprite duration panel callbacks, grouped by the thread they run on,
 * plus an init call for a panel that joins after events were raised. The two time fields are
 * handled inline but only schedule a delayed refresh; history and video events refresh the menu on
 * the main thread. The static block fills the maps once at class load, and each instance hands out
 * the same shared static maps.
 */
package spriteduration;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

/**
 * Binds the sprite time range, history and playback events of SpriteDurationToolPanel. Changes of
 * the time range reach the panel once per 100 ms on the main thread.
 */
public class SpriteDurationFactory implements CallRegistry {

    /**
     * A single shared callback, so a change of either time field asks for the same panel and
     * callback, which lets the registry's enqueue merge the requests into one.
     */
    public static final StateRegistry.StateCallback timeRangeChangedCall = (registry, panel) -> {
        ((SpriteDurationToolPanel) panel).onTimeRangeChanged();
    };

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<String, ThreadCall>();

    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<String, ThreadCall>();

    /**
     * Empty: no call of this panel runs on the worker thread.
     */
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<String, ThreadCall>();

    private static final String[] MENU_EVENTS = {
        "HistoryState.HISTORY_CREATED", "HistoryState.UNDO", "HistoryState.REDO", "VideoState.VIDEO_START", "VideoState.VIDEO_STOP"
    };

    static {
        ThreadCall timeRangeChanged = (registry, panel, initial) -> {
            // With initial set nothing is scheduled; only a live change refreshes the range.
            if (!initial) {
                registry.enqueue(100, panel, timeRangeChangedCall);
            }
        };
        synchronyCalls.put("SpriteLayer.START_TIME", timeRangeChanged);
        synchronyCalls.put("SpriteLayer.END_TIME", timeRangeChanged);
        for (String event : MENU_EVENTS) {
            mainThreadCalls.put(event, (registry, panel, initial) -> {
                ((SpriteDurationToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
            });
        }
    }

    public static ThreadCall initCall = (registry, panel, initial) -> {
        for (String event : MENU_EVENTS) {
            // Any one earlier menu event is enough: the first found posts one refresh, and the
            // return keeps the others from posting more.
            if (registry.hasState(event)) {
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        ((SpriteDurationToolPanel) panel).onMenuChanged(registry.getState(HistoryState.class));
                    }
                });
                return;
            }
        }
    };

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
}
