/*
 * Maps frame, crop and export events to two calls on a FrameOperation: renderIfSetupDone and
 * reloadFrameIfSetup. Every key sits in the synchrony map, and the main thread and worker maps
 * stay empty, so unlike the other dispatchers nothing here is posted to the main thread. The init
 * call groups the held keys by which of the two calls they need and makes each call at most once.
 */
package app.statesync;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class FrameCropDispatcher implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();

    static {
        // Each of the seven keys forwards to one dispatch method. Only CROP_RECT leads to both
        // calls, and every other key leads to exactly one.
        synchronyCalls.put("EditorSaveState.EXPORT_DONE", (stateRegistry, target, isSelectedState) -> {
            dispatchExportDone(stateRegistry, target, isSelectedState);
        });
        synchronyCalls.put("FrameSettings.FRAME_CONFIG", (stateRegistry, target, isSelectedState) -> {
            dispatchFrameConfig(stateRegistry, target, isSelectedState);
        });
        synchronyCalls.put("FrameSettings.FRAME_OPACITY", (stateRegistry, target, isSelectedState) -> {
            dispatchFrameOpacity(stateRegistry, target, isSelectedState);
        });
        synchronyCalls.put("FrameSettings.FRAME_SCALE", (stateRegistry, target, isSelectedState) -> {
            dispatchFrameScale(stateRegistry, target, isSelectedState);
        });
        synchronyCalls.put("TransformSettings.ASPECT", (stateRegistry, target, isSelectedState) -> {
            dispatchAspect(stateRegistry, target, isSelectedState);
        });
        synchronyCalls.put("TransformSettings.CROP_RECT", (stateRegistry, target, isSelectedState) -> {
            dispatchCropRect(stateRegistry, target, isSelectedState);
        });
        synchronyCalls.put("TransformSettings.CROP_RECT_TRANSLATE", (stateRegistry, target, isSelectedState) -> {
            dispatchCropRectTranslate(stateRegistry, target, isSelectedState);
        });
    }

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        return synchronyCalls;
    }

    /**
     * Left empty, so this registry supplies no main thread work.
     */
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();

    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }

    public static ThreadCall initCall = (stateRegistry, target, isSelectedState) -> {
        dispatchFrameAndCrop(stateRegistry, target, isSelectedState);
    };

    public static void dispatchFrameAndCrop(final StateRegistry stateRegistry, Object target, final boolean isSelectedState) {

        // A target of another type throws ClassCastException here, before any key is checked.
        final FrameOperation op = (FrameOperation) target;
        // The four keys that need a render are joined by OR. With ASPECT and FRAME_OPACITY both
        // held, renderIfSetupDone runs once, whereas live dispatch of the same two events runs it
        // twice.
        if (stateRegistry.hasState("TransformSettings.ASPECT")
                || stateRegistry.hasState("TransformSettings.CROP_RECT")
                || stateRegistry.hasState("TransformSettings.CROP_RECT_TRANSLATE")
                || stateRegistry.hasState("FrameSettings.FRAME_OPACITY")) {
            op.renderIfSetupDone();
        }

        // CROP_RECT appears in both conditions, so a held crop rect gives a render followed by a
        // reload. A registry holding only FRAME_SCALE skips the first block and reloads once.
        if (stateRegistry.hasState("FrameSettings.FRAME_SCALE")
                || stateRegistry.hasState("FrameSettings.FRAME_CONFIG")
                || stateRegistry.hasState("TransformSettings.CROP_RECT")
                || stateRegistry.hasState("EditorSaveState.EXPORT_DONE")) {
            op.reloadFrameIfSetup();
        }
    }

    public static void dispatchExportDone(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FrameOperation) target).reloadFrameIfSetup();
    }

    public static void dispatchFrameConfig(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FrameOperation) target).reloadFrameIfSetup();
    }

    public static void dispatchFrameOpacity(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FrameOperation) target).renderIfSetupDone();
    }

    public static void dispatchFrameScale(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FrameOperation) target).reloadFrameIfSetup();
    }

    public static void dispatchAspect(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FrameOperation) target).renderIfSetupDone();
    }

    /**
     * Render comes before reload, in the same order as the two blocks of the init call.
     */
    public static void dispatchCropRect(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FrameOperation) target).renderIfSetupDone();
        ((FrameOperation) target).reloadFrameIfSetup();
    }

    public static void dispatchCropRectTranslate(StateRegistry stateRegistry, Object target, boolean isSelectedState) {
        ((FrameOperation) target).renderIfSetupDone();
    }

}
