/*
 * Routes event names to a text option tool panel. LAYER_TOUCH_END and TOOL_STACK_CHANGED go
 * through stateRegistry.enqueue with layerTouchEndCall or toolStackChangedCall, which read
 * UiStateMenu when they run. TextLayerSettings.CONFIG calls onTextConfigChanged in the synchronous
 * map, and the history and layer list events call onHistoryChanged and onLayerListChanged.
 * initCall replays these for events the registry already holds. The three maps are static and
 * shared by all instances, and the worker map is empty.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class TextToolCallbacks implements CallRegistry {
    /**
     * Each callback casts the tag and passes the UiStateMenu read at run time, not at enqueue
     * time.
     */
    public final static StateRegistry.StateCallback layerTouchEndCall = (stateRegistry, tag) -> ((TextOptionToolPanel) tag).onLayerTouchEnd(stateRegistry.getState(UiStateMenu.class));
    public final static StateRegistry.StateCallback toolStackChangedCall = (stateRegistry, tag) -> ((TextOptionToolPanel) tag).onToolStackChanged(stateRegistry.getState(UiStateMenu.class));

    @Override
    public Map<String, CallRegistry.ThreadCall> getSynchronyCalls() {
        // Returns the shared static map, not a copy made for this instance.
        return synchronousCalls;
    }

    public final static HashMap<String, CallRegistry.ThreadCall> synchronousCalls = new HashMap<>();

    public final static HashMap<String, CallRegistry.ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // Both touch end and TOOL_STACK_CHANGED below reach the panel 30 ms later on the main
        // thread; repeated events within that time join one call.
        synchronousCalls.put("EditorShowState.LAYER_TOUCH_END", (stateRegistry, tag, hasChanged) -> {
            stateRegistry.enqueue(30, (TextOptionToolPanel) tag, layerTouchEndCall);
        });

        // Kept in the synchronous map; initCall also calls onTextConfigChanged directly instead of
        // posting it.
        synchronousCalls.put("TextLayerSettings.CONFIG", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).onTextConfigChanged();
        });

        // initCall has no check for this event, so onLayerDoubleTapped only runs from this entry.
        mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).onLayerDoubleTapped();
        });

        // All three history events make the same call with the current HistoryState, so the panel
        // cannot tell undo, redo and creation apart here.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).onHistoryChanged(stateRegistry.getState(HistoryState.class));
        });

        mainThreadCalls.put("HistoryState.REDO", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).onHistoryChanged(stateRegistry.getState(HistoryState.class));
        });

        mainThreadCalls.put("HistoryState.UNDO", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).onHistoryChanged(stateRegistry.getState(HistoryState.class));
        });

        // A layer list change and a selection change both lead to onLayerListChanged.
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).onLayerListChanged();
        });

        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (stateRegistry, tag, hasChanged) -> {
            ((TextOptionToolPanel) tag).onLayerListChanged();
        });

        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateRegistry, tag, hasChanged) -> {
            stateRegistry.enqueue(30, (TextOptionToolPanel) tag, toolStackChangedCall);
        });

    }

    @Override
    public Map<String, CallRegistry.ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    /**
     * Empty: no text event is handled on a worker thread.
     */
    public final static HashMap<String, CallRegistry.ThreadCall> workerThreadCalls = new HashMap<>();

    @Override
    public Map<String, CallRegistry.ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    public static CallRegistry.ThreadCall initCall = (stateRegistry, handler, hasChanged) -> {
        // The handler must be a TextOptionToolPanel, or this cast throws before any call is made.
        TextOptionToolPanel panel = (TextOptionToolPanel) handler;

        if (stateRegistry.hasState("EditorShowState.LAYER_TOUCH_END")) {
            // Enqueued directly on the calling thread, matching the synchronous map entry.
            stateRegistry.enqueue(30, panel, layerTouchEndCall);
        }

        if (stateRegistry.hasState("TextLayerSettings.CONFIG")) {
            // Called inline, like the synchronous entry, before any of the main-thread posts
            // below.
            panel.onTextConfigChanged();
        }

        // One post covers all three history events. With REDO and UNDO both present,
        // onHistoryChanged still runs once.
        if (stateRegistry.hasState("HistoryState.UNDO") || stateRegistry.hasState("HistoryState.REDO") || stateRegistry.hasState("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.onHistoryChanged(stateRegistry.getState(HistoryState.class));
                }
            });
        }


        if (stateRegistry.hasState("LayerListSettings.LAYER_LIST") || stateRegistry.hasState("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.onLayerListChanged();
                }
            });
        }

        // The enqueue call itself is posted to the main thread, whereas the map entry enqueues at
        // once.
        if (stateRegistry.hasState("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    stateRegistry.enqueue(30, panel, toolStackChangedCall);
                }
            });
        }

    };



    @Override
    public CallRegistry.ThreadCall getInitCall() {
        return initCall;
    }
}
