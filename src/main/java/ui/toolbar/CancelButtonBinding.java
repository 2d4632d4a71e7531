/*
 * Binds a CancelButton to a StateRegistry so that its visibility follows tool-menu transitions.
 * Entering, leaving or reverting a tool maps to a handler that enqueues cancelCall, and when that
 * fires it calls the button's updateVisibility. Unlike the accept binding, there is no load-state
 * entry. The init call posts one enqueue to the main thread when the registry already holds any of
 * the three transition states. The maps and callbacks are static and shared by all instances.
 */
package ui.toolbar;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class CancelButtonBinding implements CallRegistry {
  // Call
  // CancelButton has a call that is queued when the menu tool changes

  public static final StateRegistry.StateCallback cancelCall = (stateRegistry, target) -> updateCancelButton(stateRegistry, target);

  /**
   * The callback behind cancelCall; it assumes the queued target is a CancelButton, or the cast
   * fails.
   */
  public static void updateCancelButton(StateRegistry stateRegistry, Object target) {
    ((CancelButton) target).updateVisibility();
  }

  public static StateRegistry.StateCallback getCancelCall() {
    return cancelCall;
  }

  // Thread call

  public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
  /**
   * The keys must match the strings that runCancelCalls checks with hasState.
   */
  public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
  /**
   * Nothing is put into this map or into synchronyCalls here, so the registry gets empty maps for
   * them.
   */
  public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
  /**
   * Assigned in the second static block, which runs after the first has filled mainThreadCalls.
   */
  public static ThreadCall initCall;

  // Main Thread Calls

  // Calls defined for the states on which the cancel button has to update

  static {
    // All three transitions lead to the same enqueue, so which tool event occurred does not affect
    // the result.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateRegistry, target, threadName) -> enterToolCall(stateRegistry, target, threadName));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateRegistry, target, threadName) -> leaveAndRevertToolCall(stateRegistry, target, threadName));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateRegistry, target, threadName) -> leaveToolCall(stateRegistry, target, threadName));
  }

  // Worker Thread Calls
  // The cancel button has no special calls on a worker thread

  // Init Call

  static {
    initCall = (stateRegistry, target, threadName) -> runCancelCalls(stateRegistry, target, threadName);
  }

  public static void enterToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    // The update is queued rather than applied now; the value 30 matches every other enqueue in
    // this binding.
    stateRegistry.enqueue(30, (CancelButton) target, cancelCall);
  }

  public static void leaveAndRevertToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    stateRegistry.enqueue(30, (CancelButton) target, cancelCall);
  }

  public static void leaveToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    stateRegistry.enqueue(30, (CancelButton) target, cancelCall);
  }

  /**
   * Replays the transition handling for a button that is bound after those states were set. The
   * button is captured as final so the posted runnable can use it. If none of the three states is
   * present, nothing is posted.
   */
  public static void runCancelCalls(final StateRegistry stateRegistry, Object target, boolean threadName) {
    final CancelButton button = (CancelButton) target;
    if (stateRegistry.hasState("UiStateMenu.ENTER_TOOL")
      || stateRegistry.hasState("UiStateMenu.LEAVE_TOOL")
      || stateRegistry.hasState("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {

      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          // Enqueues the same cancelCall object that the transition handlers use.
          stateRegistry.enqueue(30, button, getCancelCall());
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
    // Returns the shared static map itself, not a copy.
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
