/*
 * Connects an AcceptButton to a StateRegistry by mapping state names to handlers. When the tool
 * menu enters, leaves or reverts a tool, the handler does not refresh the button at once; it
 * enqueues acceptCall, which later calls updateVisibility. A source-info event is different: it
 * goes straight to onSourceInfo. The init call repeats this work for states the registry already
 * holds, posting it to the main thread. Every map and callback is static, so each instance hands
 * the registry the same objects.
 */
package ui.toolbar;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

/**
 * The instance holds no state of its own; the CallRegistry getters only expose the static maps and
 * the init call.
 */
public class AcceptButtonBinding implements CallRegistry {
  // Call
  // AcceptButton has a call that is queued when the menu tool changes

  public static final StateRegistry.StateCallback acceptCall = (stateRegistry, target) -> updateAcceptButton(stateRegistry, target);

  /**
   * Runs when the queued acceptCall fires; the cast requires that the target enqueued with it is
   * an AcceptButton.
   */
  public static void updateAcceptButton(StateRegistry stateRegistry, Object target) {
    ((AcceptButton) target).updateVisibility();
  }

  public static StateRegistry.StateCallback getAcceptCall() {
    return acceptCall;
  }

  // Thread call

  public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
  /**
   * Its keys are the same strings that runAcceptCalls passes to hasState, so a renamed key has to
   * change in both places.
   */
  public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
  /**
   * No entries are added in this class, so this map and synchronyCalls stay empty here.
   */
  public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
  /**
   * Set by the second static block, which runs after the main-thread map has been filled.
   */
  public static ThreadCall initCall;

  // Main Thread Calls

  // Calls defined for the states on which the accept button has to update

  static {
    // Source info needs no queueing: the handler reads LoadState from the registry and hands it to
    // the button immediately.
    mainThreadCalls.put("LoadState.SOURCE_INFO", (stateRegistry, target, threadName) -> applyLoadState(stateRegistry, target, threadName));
    // The three menu transitions map to separate methods with the same body, each of which only
    // enqueues acceptCall.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateRegistry, target, threadName) -> enterToolCall(stateRegistry, target, threadName));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateRegistry, target, threadName) -> leaveAndRevertToolCall(stateRegistry, target, threadName));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateRegistry, target, threadName) -> leaveToolCall(stateRegistry, target, threadName));
  }

  // Worker Thread Calls
  // The AcceptButton has no special calls on a worker thread

  // Init Call

  static {
    initCall = (stateRegistry, target, threadName) -> runAcceptCalls(stateRegistry, target, threadName);
  }

  public static void applyLoadState(StateRegistry stateRegistry, Object target, boolean threadName) {
    ((AcceptButton) target).onSourceInfo(stateRegistry.getState(LoadState.class));
  }

  public static void enterToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    // The refresh is deferred through the registry queue, and every enqueue in this binding passes
    // the same value, 30.
    stateRegistry.enqueue(30, (AcceptButton) target, acceptCall);
  }

  public static void leaveAndRevertToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    stateRegistry.enqueue(30, (AcceptButton) target, acceptCall);
  }

  public static void leaveToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    stateRegistry.enqueue(30, (AcceptButton) target, acceptCall);
  }

  /**
   * Brings a newly bound button up to date with states the registry already has. Each check posts
   * its own runnable. With only LEAVE_TOOL present, a single runnable is posted and it enqueues
   * acceptCall. If SOURCE_INFO is present too, the onSourceInfo runnable is posted first.
   */
  public static void runAcceptCalls(final StateRegistry stateRegistry, Object target, boolean threadName) {
    final AcceptButton button = (AcceptButton) target;
    if (stateRegistry.hasState("LoadState.SOURCE_INFO")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          button.onSourceInfo(stateRegistry.getState(LoadState.class));
        }
      });
    }
    // Any one of the three transitions is enough, and acceptCall is enqueued only once even when
    // all three are present.
    if (stateRegistry.hasState("UiStateMenu.ENTER_TOOL")
      || stateRegistry.hasState("UiStateMenu.LEAVE_TOOL")
      || stateRegistry.hasState("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {

      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          stateRegistry.enqueue(30, button, getAcceptCall());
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
    // Returns the shared static map itself, so a change made through it affects every instance.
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
