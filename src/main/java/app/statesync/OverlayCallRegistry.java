package app.statesync;

import java.util.HashMap;
import java.util.Map;

import app.timeline.f_2;
import app.timeline.g_2;

/**
 * Maps overlay state events to actions of {@link OverlayOperation}.
 */
public class OverlayCallRegistry implements f_2 {
  /**
   * Each map goes from event name to handler. Only synchronyCalls is filled; the main-thread and
   * worker-thread maps stay empty.
   */
  public static f_2.a_2 initCall;
  public static final HashMap<String, f_2.a_2> mainThreadCalls;
  public static final HashMap<String, f_2.a_2> synchronyCalls;
  public static final HashMap<String, f_2.a_2> workerThreadCalls;

  static {
    // Export done, backdrop and revert mark the overlay stale, which forces a bitmap reload. Blend
    // mode and intensity only redraw.
    synchronyCalls = new HashMap<>();
    synchronyCalls.put("EditorSaveState.EXPORT_DONE", (f_2.a_2) (stateRegistry, object, bool) -> onExportDone(stateRegistry, object, bool));
    synchronyCalls.put("OverlaySettings.BACKDROP", (f_2.a_2) (stateRegistry, object, bool) -> onBackdropChanged(stateRegistry, object, bool));
    synchronyCalls.put("OverlaySettings.BLEND_MODE", (f_2.a_2) (stateRegistry, object, bool) -> onBlendModeChanged(stateRegistry, object, bool));
    synchronyCalls.put("OverlaySettings.INTENSITY", (f_2.a_2) (stateRegistry, object, bool) -> onIntensityChanged(stateRegistry, object, bool));
    synchronyCalls.put("OverlaySettings.STATE_REVERTED", (f_2.a_2) (stateRegistry, object, bool) -> onStateReverted(stateRegistry, object, bool));
    mainThreadCalls = new HashMap<>();
    workerThreadCalls = new HashMap<>();
    // The initial call checks each event against the registry, so one call may both redraw and
    // mark the overlay stale.
    initCall = (stateRegistry, object, bool) -> onOverlayChanged(stateRegistry, object, bool);
  }

  public static void onExportDone(g_2 stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).markOverlayStale();
  }

  public static void onBackdropChanged(g_2 stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).markOverlayStale();
  }

  public static void onBlendModeChanged(g_2 stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).renderOverlay();
  }

  public static void onIntensityChanged(g_2 stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).renderOverlay();
  }

  public static void onStateReverted(g_2 stateRegistry, Object object, boolean bl) {
    ((OverlayOperation) object).markOverlayStale();
  }

  /**
   * The object must be an OverlayOperation, otherwise the cast throws. Every handler here relies
   * on the same cast.
   */
  public static void onOverlayChanged(g_2 stateRegistry, Object object, boolean bl) {
    OverlayOperation operation = ((OverlayOperation) object);
    if (stateRegistry.a("OverlaySettings.INTENSITY") || stateRegistry.a("OverlaySettings.BLEND_MODE")) {
      operation.renderOverlay();
    }
    if (stateRegistry.a("OverlaySettings.STATE_REVERTED")
        || stateRegistry.a("OverlaySettings.BACKDROP")
        || stateRegistry.a("EditorSaveState.EXPORT_DONE")) {
      operation.markOverlayStale();
    }
  }

  @Override
  public f_2.a_2 getInitCall() {
    return initCall;
  }

  @Override
  public Map<String, f_2.a_2> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  public Map<String, f_2.a_2> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  public Map<String, f_2.a_2> getWorkerThreadCalls() {
    return workerThreadCalls;
  }
}
