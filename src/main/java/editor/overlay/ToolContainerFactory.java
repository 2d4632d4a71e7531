package editor.overlay;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.ToolContainer;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Maps tool stack changes to a ToolContainer target, which then shows the panels of the stack.
 * Every call casts the target, so any other target type throws ClassCastException.
 */
public class ToolContainerFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    public static ThreadCall initCall;

    static {
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateRegistry, target, isInit) -> onToolStackChanged(stateRegistry, target, isInit));
        // The init call replays a stack change the registry already holds, so a container made
        // after the stack shows the panels at once.
        initCall = (stateRegistry, target, isInit) -> runToolContainerCalls(stateRegistry, target, isInit);
    }

    public static void onToolStackChanged(StateRegistry stateRegistry, Object target, boolean isInit) {
        ((ToolContainer) target).onToolStackChanged(stateRegistry.getState(UiStateMenu.class));
    }

    public static void runToolContainerCalls(final StateRegistry stateRegistry, Object target, boolean isInit) {
        final ToolContainer container = (ToolContainer) target;
        if (stateRegistry.hasState("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // The stack is read when the task runs, not when it was posted.
                    container.onToolStackChanged(stateRegistry.getState(UiStateMenu.class));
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
