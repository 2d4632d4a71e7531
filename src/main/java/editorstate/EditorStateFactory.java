/*
 * Registers one synchronous call: a "LoadSettings.SOURCE" event runs onSource, which resets the
 * EditorSaveState target. The main-thread and worker maps stay empty, and initCall is null, so a
 * target created after the source was set gets no reset replayed.
 */
package editorstate;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;

/**
 * Clears the export state when the editor gets a new source, so the save format is resolved for it.
 */
public class EditorStateFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
    public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
    public static ThreadCall initCall = null;

    static {
        synchronyCalls.put("LoadSettings.SOURCE", EditorStateFactory::onSource);
    }

    /**
     * The registry and isInit are ignored; a target other than EditorSaveState throws
     * ClassCastException.
     */
    public static void onSource(StateRegistry registry, Object target, boolean isInit) {
        ((EditorSaveState) target).reset();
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
