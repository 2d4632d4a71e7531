/*
 * Binds a ToolMenuButton to a StateRegistry so that its visibility is recomputed after tool-menu
 * transitions. Each of the three transitions maps to a handler that enqueues toolMenuCall, and
 * when that runs it calls updateVisibility on the button. The init call repeats this for a
 * registry that already holds a transition state, posting the enqueue to the main thread. The maps
 * and the callback are static, so all instances share them.
 */
package ui.toolbar;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class ToolMenuButtonBinding implements CallRegistry {
  // Call
  // ToolMenuButton has a call when to update the visibility of the button

  public static final StateRegistry.StateCallback toolMenuCall = (stateRegistry, target) -> updateToolMenuButton(stateRegistry, target);

  /**
   * In updateVisibility, the button changes only when the menu state has an attached current
   * panel. It becomes visible if that panel is cancelable or the current tool is the root, and
   * gone otherwise.
   */
  public static void updateToolMenuButton(StateRegistry stateRegistry, Object target) {
    ((ToolMenuButton) target).updateVisibility();
  }

  public static StateRegistry.StateCallback getToolMenuCall() {
    return toolMenuCall;
  }

  // Thread call

  public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
  /**
   * The keys use the same strings as the hasState checks in runToolMenuCalls.
   */
  public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
  /**
   * This class adds no worker or synchrony entries, so both maps stay empty here.
   */
  public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
  /**
   * Set by the later static block, after the transition handlers have been registered.
   */
  public static ThreadCall initCall;

  // Main Thread Calls

  // Calls defined when on which state the visibility of the ToolMenuButton has to update

  static {
    // The three entries differ only in key; each handler body enqueues toolMenuCall.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateRegistry, target, threadName) -> enterToolCall(stateRegistry, target, threadName));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateRegistry, target, threadName) -> leaveAndRevertToolCall(stateRegistry, target, threadName));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateRegistry, target, threadName) -> leaveToolCall(stateRegistry, target, threadName));
  }

  // Worker Thread Calls
  // The ToolMenuButton has no special calls on a worker thread

  // Init Call

  static {
    initCall = (stateRegistry, target, threadName) -> runToolMenuCalls(stateRegistry, target, threadName);
  }

  public static void enterToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    // The visibility update waits in the registry queue; 30 is the same value passed by every
    // enqueue here.
    stateRegistry.enqueue(30, (ToolMenuButton) target, toolMenuCall);
  }

  public static void leaveAndRevertToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    stateRegistry.enqueue(30, (ToolMenuButton) target, toolMenuCall);
  }

  public static void leaveToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    stateRegistry.enqueue(30, (ToolMenuButton) target, toolMenuCall);
  }

  /**
   * Covers a button bound after a transition was already recorded. Only one runnable is posted,
   * even when several transition states are present, and it enqueues the callback a single time.
   */
  public static void runToolMenuCalls(final StateRegistry stateRegistry, Object target, boolean threadName) {
    final ToolMenuButton button = (ToolMenuButton) target;
    if (stateRegistry.hasState("UiStateMenu.ENTER_TOOL")
      || stateRegistry.hasState("UiStateMenu.LEAVE_TOOL")
      || stateRegistry.hasState("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {

      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          // The getter returns the same callback object that the transition handlers enqueue.
          stateRegistry.enqueue(30, button, getToolMenuCall());
        }
      });
    }
  }

  // Implementation for CallRegistry

  @Override
  public ThreadCall getInitCall() {
    return initCall;
  }

  @Override
  public Map<String, ThreadCall> getMainThreadCalls() {
    // The static map itself is returned, so a change made through it is seen by every instance.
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
