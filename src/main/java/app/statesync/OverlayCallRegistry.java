/*
 * Routes overlay and export state events to OverlayOperation, where each handler either just
 * re-renders or first marks the overlay texture stale. The synchrony map holds the per-event
 * handlers, the main-thread and worker maps stay empty, and the init call replays whichever of
 * those events the registry already holds.
 */
package app.statesync;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * Maps overlay state events to actions of {@link OverlayOperation}.
 */
public class OverlayCallRegistry implements CallRegistry {
  public static ThreadCall initCall;
  public static final HashMap<String, ThreadCall> mainThreadCalls;
  public static final HashMap<String, ThreadCall> synchronyCalls;
  public static final HashMap<String, ThreadCall> workerThreadCalls;

  static {
    // Backdrop, revert and export-done events make the next preview draw reload the overlay
    // bitmap; intensity and blend mode are read from the settings on every draw, so a plain render
    // is enough.
    synchronyCalls = new HashMap<>();
    synchronyCalls.put("EditorSaveState.EXPORT_DONE", (stateRegistry, object, bool) -> onExportDone(stateRegistry, object, bool));
    synchronyCalls.put("OverlaySettings.BACKDROP", (stateRegistry, object, bool) -> onBackdropChanged(stateRegistry, object, bool));
    synchronyCalls.put("OverlaySettings.BLEND_MODE", (stateRegistry, object, bool) -> onBlendModeChanged(stateRegistry, object, bool));
    synchronyCalls.put("OverlaySettings.INTENSITY", (stateRegistry, object, bool) -> onIntensityChanged(stateRegistry, object, bool));
    synchronyCalls.put("OverlaySettings.STATE_REVERTED", (stateRegistry, object, bool) -> onStateReverted(stateRegistry, object, bool));
    mainThreadCalls = new HashMap<>();
    workerThreadCalls = new HashMap<>();
    initCall = (stateRegistry, object, bool) -> onOverlayChanged(stateRegistry, object, bool);
  }

  /**
   * A target that is not an OverlayOperation throws ClassCastException; the registry and flag
   * arguments are unused here and in the other handlers.
   */
  public static void onExportDone(StateRegistry stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).markOverlayStale();
  }

  public static void onBackdropChanged(StateRegistry stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).markOverlayStale();
  }

  public static void onBlendModeChanged(StateRegistry stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).renderOverlay();
  }

  public static void onIntensityChanged(StateRegistry stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).renderOverlay();
  }

  public static void onStateReverted(StateRegistry stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).markOverlayStale();
  }

  /**
   * Both checks run independently, so a registry holding an intensity and a backdrop state both
   * renders and marks stale; with none of the five states it does nothing.
   */
  public static void onOverlayChanged(StateRegistry stateRegistry, Object object, boolean bl) {
    OverlayOperation operation = ((OverlayOperation) object);
    if (stateRegistry.hasState("OverlaySettings.INTENSITY") || stateRegistry.hasState("OverlaySettings.BLEND_MODE")) {
      operation.renderOverlay();
    }
    if (stateRegistry.hasState("OverlaySettings.STATE_REVERTED")
        || stateRegistry.hasState("OverlaySettings.BACKDROP")
        || stateRegistry.hasState("EditorSaveState.EXPORT_DONE")) {
      operation.markOverlayStale();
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
