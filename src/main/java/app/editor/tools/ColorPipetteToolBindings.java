/*
 * Connects the single ColorPipetteState.COLOR event to setPipetteColor on a ColorOptionToolPanel
 * target. The mainThreadCalls entry calls it directly. initCall runs handleAllEvents, which makes
 * the same call through ThreadUtils.runOnMainThread when reg already has the state.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class ColorPipetteToolBindings implements CallRegistry {
    // region Synchrony Calls
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    // endregion

    // region Main Thread Call Map
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // This is the only entry across the three maps, so synchronyCalls and workerThreadCalls
        // stay empty.
        mainThreadCalls.put("ColorPipetteState.COLOR", (reg, tar, syn) -> ColorPipetteToolBindings.onPipetteColor(reg, tar, syn));
    }
    // endregion

    // region Worker Thread Call Map
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    // endregion

    // region Init Call
    public static ThreadCall initCall = (reg, tar, syn) -> ColorPipetteToolBindings.handleAllEvents(reg, tar, syn);
    // endregion

    // region call handles
    public static void handleAllEvents(StateRegistry reg, Object tar, boolean syn) {
        // The target type is ColorOptionToolPanel, so a target of any other type fails this cast
        // with ClassCastException.
        ColorOptionToolPanel panel = (ColorOptionToolPanel) tar;
        if (
                reg.hasState("ColorPipetteState.COLOR")) {
            ThreadUtils.MainThreadRunnable threadCall = new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // setPipetteColor takes no argument. Nothing is read from reg for it here;
                    // only the presence of the state is checked.
                    panel.setPipetteColor();
                }
            };
            ThreadUtils.runOnMainThread(threadCall);
        }
    }

    public static void onPipetteColor(StateRegistry reg, Object tar, boolean syn) {
        ((ColorOptionToolPanel) tar).setPipetteColor();
    }
    // endregion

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
