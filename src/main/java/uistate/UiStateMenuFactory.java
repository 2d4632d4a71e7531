package uistate;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Maps layer selection to the tool stack of a UiStateMenu target: selecting a layer opens the
 * tool named by the layer, and clearing the selection goes back to the root. Every call casts the
 * target, so any other target type throws ClassCastException.
 */
public class UiStateMenuFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    public static ThreadCall initCall;

    static {
        // Panels are attached and detached on the main thread, so the stack changes there too. On
        // the main thread the call runs at once: a panel that the stack detaches may clear the
        // selection, and the menu then meets the stack without that panel, not the one that
        // replaced it.
        synchronyCalls.put("LayerListSettings.SELECTED_LAYER", (stateRegistry, target, isInit) -> {
            if (ThreadUtils.isMainThread()) {
                onSelectedLayer(stateRegistry, target, isInit);
            } else {
                ThreadUtils.runOnMainThread(() -> onSelectedLayer(stateRegistry, target, isInit));
            }
        });
        initCall = (stateRegistry, target, isInit) -> runMenuCalls(stateRegistry, target, isInit);
    }

    public static void onSelectedLayer(StateRegistry stateRegistry, Object target, boolean isInit) {
        ((UiStateMenu) target).selectLayer(stateRegistry.getState(LayerListSettings.class));
    }

    public static void runMenuCalls(final StateRegistry stateRegistry, Object target, boolean isInit) {
        final UiStateMenu menuState = (UiStateMenu) target;
        if (stateRegistry.hasState("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // The selection is read when the task runs, not when it was posted.
                    menuState.selectLayer(stateRegistry.getState(LayerListSettings.class));
                }
            });
        }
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
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
