package theme;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

import view.ThemeKey;

/**
 * Event table of the editor's stage view ({@link ThemeKey}): it renders again when the canvas
 * transformation, the visible stage area or the background colour changes, and restarts its
 * render loop when the editor resumes; it has the layers' UI drawn again when a layer asks, and
 * samples the image under the colour pipette when the pipette moves. The object passed as o must
 * be a ThemeKey.
 */
public class ThemeFactory implements CallRegistry {

    public static final HashMap<String, ThreadCall> synchronyCalls;
    public static final HashMap<String, ThreadCall> mainThreadCalls;
    public static final HashMap<String, ThreadCall> workerThreadCalls;
    public static ThreadCall initCall;

    static {
        synchronyCalls = new HashMap<>();
        mainThreadCalls = new HashMap<>();
        workerThreadCalls = new HashMap<>();
        // Keys here must match the names tested in checkStage.
        synchronyCalls.put("EditorShowState.TRANSFORMATION", (r, o, a) -> requestStageRender(r, o, a));
        synchronyCalls.put("EditorShowState.STAGE_OVERLAP", (r, o, a) -> requestStageRender(r, o, a));
        synchronyCalls.put("LayerListSettings.BACKGROUND_COLOR", (r, o, a) -> requestStageRender(r, o, a));
        synchronyCalls.put("EditorShowState.UI_OVERLAY_INVALID", (r, o, a) -> ((ThemeKey) o).invalidateUi());
        synchronyCalls.put("ColorPipetteState.POSITION", (r, o, a) -> ((ThemeKey) o).samplePipette());
        mainThreadCalls.put("EditorShowState.RESUME", (r, o, a) -> restartStage(r, o, a));
        initCall = (r, o, a) -> checkStage(r, o, a);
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

    public static void requestStageRender(StateRegistry stateRegistry, Object o, boolean arg) {
        ((ThemeKey) o).requestRender();
    }

    public static void restartStage(StateRegistry stateRegistry, Object o, boolean arg) {
        ((ThemeKey) o).resetAsync();
    }

    /**
     * A stage registered after one of the changes renders once to show it.
     */
    public static void checkStage(StateRegistry stateRegistry, Object o, boolean arg) {
        if (stateRegistry.hasState("EditorShowState.TRANSFORMATION")
                || stateRegistry.hasState("EditorShowState.STAGE_OVERLAP")
                || stateRegistry.hasState("LayerListSettings.BACKGROUND_COLOR")) {
            ((ThemeKey) o).requestRender();
        }
    }
}
