/*
 * Maps event names to updates on a sticker option tool panel, which each handler takes from the
 * untyped tag by a cast. The synchronous map only enqueues stackUpdateCall. The main-thread map
 * refreshes undo and redo states, the panel, option values and quick options, and it enqueues
 * stackChangedCall on a tool stack change. The worker map stays empty. initCall replays the same
 * reactions for events the registry already holds, posting main-thread work through ThreadUtils.
 * All three maps are static, so every instance shares them.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class StickerToolCallbacks implements CallRegistry {
    /**
     * The two callbacks differ only in the panel method that receives the UiStateMenu:
     * updateQuickListVisibility here, onMenuStateChanged in stackUpdateCall.
     */
    public final static StateRegistry.StateCallback stackChangedCall = (stateRegistry, tag) -> ((StickerOptionToolPanel) tag).updateQuickListVisibility(stateRegistry.getState(UiStateMenu.class));
    public final static StateRegistry.StateCallback stackUpdateCall = (stateRegistry, tag) -> ((StickerOptionToolPanel) tag).onMenuStateChanged(stateRegistry.getState(UiStateMenu.class));

    @Override
    public Map<String, ThreadCall> getSynchronyCalls() {
        // Returns the static map itself, not a per-instance map, so entries put into it are seen
        // through every instance.
        return synchronousCalls;
    }

    /**
     * Filled in the static block with two entries, both of which enqueue stackUpdateCall with 30
     * on the same panel.
     */
    public final static HashMap<String, ThreadCall> synchronousCalls = new HashMap<>();

    public final static HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // The handlers ignore hasChanged. The tag must be a StickerOptionToolPanel, or the cast
        // throws ClassCastException.
        synchronousCalls.put("EditorShowState.LAYER_TOUCH_END", (stateRegistry, tag, hasChanged) -> {
            stateRegistry.enqueue(30, (StickerOptionToolPanel) tag, stackUpdateCall);
        });

        synchronousCalls.put("LayerListSettings.RESELECTED_LAYER", (stateRegistry, tag, hasChanged) -> {
            stateRegistry.enqueue(30, (StickerOptionToolPanel) tag, stackUpdateCall);
        });

        // HISTORY_CREATED only updates the undo and redo states. Unlike UNDO and REDO, it does not
        // call refreshAndAnimate.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).updateUndoRedoStates(stateRegistry.getState(HistoryState.class));
        });

        // updateUndoRedoStates runs before refreshAndAnimate, and initCall posts them in the same
        // order.
        mainThreadCalls.put("HistoryState.REDO", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).updateUndoRedoStates(stateRegistry.getState(HistoryState.class));
            ((StickerOptionToolPanel) tag).refreshAndAnimate();
        });

        mainThreadCalls.put("HistoryState.UNDO", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).updateUndoRedoStates(stateRegistry.getState(HistoryState.class));
            ((StickerOptionToolPanel) tag).refreshAndAnimate();
        });

        // A config change calls refresh, without the animation used after undo and redo.
        mainThreadCalls.put("ImageStickerLayerSettings.CONFIG", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).refresh();
        });

        // The colorize and solid colour events share one reaction, updateOptionValues.
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).updateOptionValues();
        });

        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).updateOptionValues();
        });

        // Both a layer list change and a selection change lead to updateQuickOptionStates.
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).updateQuickOptionStates();
        });

        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", (stateRegistry, tag, hasChanged) -> {
            ((StickerOptionToolPanel) tag).updateQuickOptionStates();
        });

        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", (stateRegistry, tag, hasChanged) -> {
            // The panel is not updated here directly. The entry enqueues stackChangedCall, which
            // reads UiStateMenu only when it runs.
            stateRegistry.enqueue(30, (StickerOptionToolPanel) tag, stackChangedCall);
        });

    }

    @Override
    public Map<String, ThreadCall> getMainThreadCalls() {
        return mainThreadCalls;
    }

    /**
     * Empty: no sticker event is handled on a worker thread.
     */
    public final static HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();



    @Override
    public Map<String, ThreadCall> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    /**
     * Mirrors the map entries: for each event name that stateRegistry.hasState accepts, the
     * matching handler body runs once. The mainThreadCalls entries are posted through
     * ThreadUtils.runOnMainThread, and the synchronousCalls entries run inline at the end. A new
     * map entry needs a matching check here.
     */
    public static ThreadCall initCall = (stateRegistry, handler, hasChanged) -> {
        // The cast happens once here, so a wrong handler type fails before anything is posted.
        StickerOptionToolPanel panel = (StickerOptionToolPanel) handler;

        // Any of the three history events leads to a single post. For example, if UNDO and
        // HISTORY_CREATED are both present, updateUndoRedoStates still runs once.
        if (stateRegistry.hasState("HistoryState.UNDO") || stateRegistry.hasState("HistoryState.REDO") || stateRegistry.hasState("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // HistoryState is read when the runnable runs on the main thread, not when it
                    // is posted.
                    panel.updateUndoRedoStates(stateRegistry.getState(HistoryState.class));
                }
            });
        }


        if (stateRegistry.hasState("LayerListSettings.LAYER_LIST") || stateRegistry.hasState("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateQuickOptionStates();
                }
            });
        }

        // Unlike the TOOL_STACK_CHANGED map entry, which enqueues at once, this block posts the
        // enqueue call itself to the main thread.
        if (stateRegistry.hasState("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    stateRegistry.enqueue(30, panel, stackChangedCall);
                }
            });
        }

        // This block stays after the updateUndoRedoStates block so that refreshAndAnimate is posted
        // after it, as in the UNDO and REDO entries.
        if (stateRegistry.hasState("HistoryState.REDO") || stateRegistry.hasState("HistoryState.UNDO")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.refreshAndAnimate();
                }
            });
        }

        if (stateRegistry.hasState("ImageStickerLayerSettings.CONFIG")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.refresh();
                }
            });
        }

        // One post covers both colour events, so updateOptionValues runs once even when both are
        // present.
        if (stateRegistry.hasState("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR") || stateRegistry.hasState("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    panel.updateOptionValues();
                }
            });
        }


        // Not posted: enqueue is called on the thread running initCall, after every main-thread
        // post above has been issued. Both events share this one enqueue.
        if (stateRegistry.hasState("EditorShowState.LAYER_TOUCH_END") || stateRegistry.hasState("LayerListSettings.RESELECTED_LAYER")) {
             stateRegistry.enqueue(30, panel, stackUpdateCall);
        }
    };

    @Override
    public ThreadCall getInitCall() {
        return initCall;
    }
}
