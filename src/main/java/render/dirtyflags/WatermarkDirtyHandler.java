/*
 * Turns watermark setting events into calls on a RoxWatermarkOperation: redraw requests for
 * alignment and inset, a reset for a new image, and an update mark for size. Four keys sit in
 * synchronyCalls, each with its own handler method, and the worker and main-thread tables stay
 * empty. Unlike the dirty handlers, the init call does no check and flags nothing; it only casts
 * its argument.
 */
package render.dirtyflags;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class WatermarkDirtyHandler implements CallRegistry {

    /**
     * Holds four entries after class load and is shared by every instance.
     */
    public static final HashMap<String, ThreadCall> synchronyCalls;
    public static final HashMap<String, ThreadCall> mainThreadCalls;
    public static final HashMap<String, ThreadCall> workerThreadCalls;
    public static ThreadCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        {

            {{
                // Alignment and inset both go to requestRedraw(); image goes to reset() and size goes to markNeedsUpdate().
                // Remapping one key leaves the others unchanged.
                synchronyCalls.put("WatermarkSettings.ALIGNMENT", (r, o, a) -> alignWatermark(r, o, a));
            }}

            {{
                // None of the handlers read the registry or arg; only the operation passed in is
                // used.
                synchronyCalls.put("WatermarkSettings.IMAGE", (r, o, a) -> watermarkImage(r, o, a));
            }}

            {{
                synchronyCalls.put("WatermarkSettings.INSET", (r, o, a) -> insetWatermark(r, o, a));
            }}

            {{
                synchronyCalls.put("WatermarkSettings.SIZE", (r, o, a) -> sizeWatermark(r, o, a));
            }}

            initCall = (r, o, a) -> idleWatermark(r, o, a);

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

    public static void alignWatermark(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxWatermarkOperation)o).requestRedraw();
    }

    public static void watermarkImage(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxWatermarkOperation)o).reset();
    }

    public static void insetWatermark(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxWatermarkOperation)o).requestRedraw();
    }

    public static void sizeWatermark(StateRegistry stateRegistry, Object o, boolean arg) {
        ((RoxWatermarkOperation)o).markNeedsUpdate();
    }

    /**
     * Casting is its only effect: an argument of another type throws ClassCastException, and a
     * matching one is left untouched.
     */
    public static void idleWatermark(StateRegistry stateRegistry, Object o, boolean arg) {
        RoxWatermarkOperation op = (RoxWatermarkOperation)o;

    }
}
