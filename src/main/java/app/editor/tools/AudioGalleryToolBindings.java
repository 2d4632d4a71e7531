/*
 * Connects three EditorShowState events to matching AudioGalleryToolPanel lifecycle calls. All
 * three go in synchronyCalls, so mainThreadCalls and workerThreadCalls stay empty, and the
 * handlers call the panel with no ThreadUtils hand-off. initCall runs handleAllEvents, which
 * checks no state and so replays nothing into the panel.
 */
package app.editor.tools;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.ui.panels.AudioGalleryToolPanel;
import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class AudioGalleryToolBindings implements CallRegistry {
    // region Synchrony Calls
    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    // endregion

    // region Main Thread Call Map
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();

    static {
        // These entries go in synchronyCalls even though the static block sits in the main thread
        // region. The three keys are the only entries across the class's three maps.
        synchronyCalls.put("EditorShowState.PAUSE", (reg, tar, syn) -> AudioGalleryToolBindings.onPause(reg, tar, syn));
        synchronyCalls.put("EditorShowState.RESUME", (reg, tar, syn) -> AudioGalleryToolBindings.onResume(reg, tar, syn));
        synchronyCalls.put("EditorShowState.SHUTDOWN", (reg, tar, syn) -> AudioGalleryToolBindings.onShutdown(reg, tar, syn));
    }
    // endregion

    // region Worker Thread Call Map
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    // endregion

    // region Init Call
    public static ThreadCall initCall = (reg, tar, syn) -> AudioGalleryToolBindings.handleAllEvents(reg, tar, syn);
    // endregion

    // region call handles
    public static void handleAllEvents(StateRegistry reg, Object tar, boolean syn) {
        // Only the cast runs here, and it still throws ClassCastException for a target of any
        // other type.
        AudioGalleryToolPanel panel = (AudioGalleryToolPanel) tar;
    }

    /**
     * Like onShutdown, onPause and onResume run on whatever thread invokes them and forward
     * straight to the panel.
     */
    public static void onPause(StateRegistry reg, Object tar, boolean syn) {
        ((AudioGalleryToolPanel) tar).onEditorPause();
    }

    public static void onResume(StateRegistry reg, Object tar, boolean syn) {
        ((AudioGalleryToolPanel) tar).onEditorResume();
    }

    /**
     * Called directly on the calling thread, with no posting.
     */
    public static void onShutdown(StateRegistry reg, Object tar, boolean syn) {
        ((AudioGalleryToolPanel) tar).onEditorShutdown();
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
