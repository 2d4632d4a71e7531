package editor.overlay;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Maps tool stack changes to title updates on an ImgLyTitleBar target: a change slides the new
 * title in, while the replay for a bar made later shows the current title without animation.
 * Every call casts the target, so any other target type throws ClassCastException.
 */
public class ImgLyTitleBarFactory implements CallRegistry {

    /**
     * Queued on stack changes, so several changes in a row, as when popping to the root, animate
     * the title once.
     */
    public static final StateRegistry.StateCallback titleCall = (stateRegistry, target) -> updateTitleAnimated(stateRegistry, target);

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    public static ThreadCall initCall;

    static {
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateRegistry, target, isInit) -> onToolStackChanged(stateRegistry, target, isInit));
        initCall = (stateRegistry, target, isInit) -> runTitleBarCalls(stateRegistry, target, isInit);
    }

    public static void updateTitleAnimated(StateRegistry stateRegistry, Object target) {
        ((ImgLyTitleBar) target).updateTitleAnimated();
    }

    public static StateRegistry.StateCallback getTitleCall() {
        return titleCall;
    }

    public static void onToolStackChanged(StateRegistry stateRegistry, Object target, boolean isInit) {
        stateRegistry.enqueue(30, (ImgLyTitleBar) target, titleCall);
    }

    public static void runTitleBarCalls(StateRegistry stateRegistry, Object target, boolean isInit) {
        final ImgLyTitleBar titleBar = (ImgLyTitleBar) target;
        if (stateRegistry.hasState("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    titleBar.updateTitle();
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
