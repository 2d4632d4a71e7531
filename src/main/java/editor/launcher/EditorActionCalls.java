/*
 * Routes editor state-change event names to static handlers, each of which casts the passed object
 * to EditorActivity and calls one of its methods. The handlers sit in three static maps keyed by
 * event name and split by thread: synchronyCalls holds only the save click, mainThreadCalls holds
 * the UI reactions, and workerThreadCalls stays empty, while onInit is exposed separately as the
 * init call. onInit replays events that the StateRegistry already holds, so an activity that
 * starts after an event still reacts to it. The maps are filled once in the static initializer and
 * shared by every instance.
 */
package editor.launcher;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * This class registers the State-Change calls of an {@link EditorActivity} to specific actions.
 */
public class EditorActionCalls implements CallRegistry {
    /**
     * These maps are static and shared across instances, and the getters hand out these same
     * mutable maps, so a change made through one registry shows in all of them.
     */
    public static final HashMap<String, ThreadCall> mainThreadCalls;
    public static final HashMap<String, ThreadCall> synchronyCalls;
    public static final HashMap<String, ThreadCall> workerThreadCalls;
    public static ThreadCall initCall;

    static {
        // Only the save click goes in the synchrony map, and onInit likewise calls
        // startExportIfValid directly instead of posting it.
        synchronyCalls = new HashMap<String, ThreadCall>();
        synchronyCalls.put("UiStateMenu.SAVE_CLICKED" , EditorActionCalls::onSaveClicked);

        mainThreadCalls = new HashMap<String, ThreadCall>();
        mainThreadCalls.put("EditorSaveState.EXPORT_START_IN_BACKGROUND" , EditorActionCalls::onExportStart);
        mainThreadCalls.put("EditorShowState.IMAGE_RECT" , EditorActionCalls::onImageRectShown);
        mainThreadCalls.put("LoadState.IS_READY" , EditorActionCalls::onLoadReady);
        mainThreadCalls.put("LoadState.SOURCE_IS_BROKEN" , EditorActionCalls::onSourceBroken);
        mainThreadCalls.put("LoadState.SOURCE_IS_UNSUPPORTED" , EditorActionCalls::onSourceUnsupported);
        mainThreadCalls.put("UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE" , EditorActionCalls::onOrientationChange);
        mainThreadCalls.put("UiStateMenu.ACCEPT_CLICKED" , EditorActionCalls::onAcceptClicked);
        mainThreadCalls.put("UiStateMenu.CANCEL_CLICKED" , EditorActionCalls::onCancelClicked);
        mainThreadCalls.put("UiStateMenu.CLOSE_CLICKED" , EditorActionCalls::onCloseClicked);
        mainThreadCalls.put("UiStateMenu.ENTER_GROUND" , EditorActionCalls::onEnterGround);
        mainThreadCalls.put("UiStateMenu.LEAVE_TOOL" , EditorActionCalls::onLeaveTool);


        // No worker-thread handlers are registered, so getWorkerThreadCalls returns an empty map.
        workerThreadCalls = new HashMap<String, ThreadCall>();
        initCall = EditorActionCalls::onInit;
    }

    /**
     * Every handler takes the same three parameters to fit ThreadCall; they all ignore isLast, and
     * all but onEnterGround ignore the registry.
     */
    public static void onSaveClicked(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).startExportIfValid();
    }

    public static void onExportStart(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).closeEditor();
    }

    /**
     * Passes the registry's LayerListSettings on to resetLayerListSelection.
     */
    public static void onEnterGround(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).resetLayerListSelection(stateRegistry.getState(LayerListSettings.class));
    }

    public static void onLeaveTool(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).showNextTool();

    }

    /**
     * Checks the registry for each replayable event and posts the matching activity call to the
     * main thread, in the order of the checks below. The save click instead runs on the calling
     * thread. Orientation, accept, cancel, close and enter-ground events are not replayed here.
     */
    public static void onInit(StateRegistry stateRegistry, final Object object, boolean isLast) {

        // Declared final so the anonymous runnables can capture it; an object that is not an
        // EditorActivity throws ClassCastException here.
        final EditorActivity activity = (EditorActivity) object;

        // Broken and unsupported sources both lead to showSomethingWentWrongAlert, matching their separate handlers.
        if (stateRegistry.hasState("LoadState.SOURCE_IS_BROKEN")
                || stateRegistry.hasState("LoadState.SOURCE_IS_UNSUPPORTED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    activity.showSomethingWentWrongAlert();
                }
            });
        }

        if (stateRegistry.hasState("LoadState.IS_READY")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    activity.requestTrimAlert();
                }
            });
        }

        // IMAGE_RECT and LEAVE_TOOL share showNextTool, so one post covers either event.
        if (stateRegistry.hasState("EditorShowState.IMAGE_RECT") || stateRegistry.hasState("UiStateMenu.LEAVE_TOOL")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    activity.showNextTool();
                }
            });
        }

        if (stateRegistry.hasState("EditorSaveState.EXPORT_START_IN_BACKGROUND")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    activity.closeEditor();
                }
            });
        }

        // Not posted: startExportIfValid runs on whatever thread called onInit, after the posts
        // above have been issued.
        if (stateRegistry.hasState("UiStateMenu.SAVE_CLICKED")) {
            activity.startExportIfValid();
        }
    }

    public static void onImageRectShown(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).showNextTool();

    }

    public static void onLoadReady(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).requestTrimAlert();

    }

    public static void onSourceBroken(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).showSomethingWentWrongAlert();

    }

    public static void onSourceUnsupported(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).showSomethingWentWrongAlert();

    }

    public static void onOrientationChange(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).applyScreenOrientation();
    }

    public static void onAcceptClicked(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).hideMenu();

    }

    public static void onCancelClicked(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).showMenu();

    }

    public static void onCloseClicked(StateRegistry stateRegistry, Object object, boolean isLast) {
        ((EditorActivity) object).confirmCancel();

    }
    /**
     * Returns the static map itself, not a copy.
     */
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

    /**
     * initCall is a public non-final static, so this returns whatever value it was last set to.
     */
    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }
}
