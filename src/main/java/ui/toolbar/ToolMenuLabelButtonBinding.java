/*
 * Binds a ToolMenuLabelButton to a StateRegistry along two paths. A source-info event reads
 * LoadState and sets the button's visibility at once: invisible when the source is broken or
 * unsupported, visible otherwise. The three tool transitions instead enqueue toolMenuLabelCall,
 * which later calls updateLabel to pick the visibility and the text. The init call replays both
 * paths for states the registry already holds, posting each to the main thread. The maps and
 * callbacks are static and shared.
 */
package ui.toolbar;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

public class ToolMenuLabelButtonBinding implements CallRegistry {
  // Call
  // ToolMenuLabelButton has a call when to update the visibility and the label

  public static final StateRegistry.StateCallback toolMenuLabelCall = (stateRegistry, target) -> updateToolMenuLabel(stateRegistry, target);

  /**
   * In updateLabel, nothing changes unless the menu state has an attached current panel. At the
   * root tool, the button shows the active label; elsewhere it shows the inactive label, and it is
   * hidden when the panel is not cancelable.
   */
  public static void updateToolMenuLabel(StateRegistry stateRegistry, Object target) {
    ((ToolMenuLabelButton) target).updateLabel();
  }

  public static StateRegistry.StateCallback getToolMenuLabelCall() {
    return toolMenuLabelCall;
  }

  // Thread call

  public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap<>();
  /**
   * The keys must match the strings that runToolMenuLabelCalls passes to hasState.
   */
  public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap<>();
  /**
   * Left empty in this class, like synchronyCalls.
   */
  public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap<>();
  /**
   * Assigned by the second static block, after the main-thread map is filled.
   */
  public static ThreadCall initCall;

  // Main Thread Calls

  // Calls defined when on which state the visibility of the ToolMenuLabelButton has to update

  static {
    // The load state is applied directly, while the three transition entries below only queue a
    // label update.
    mainThreadCalls.put("LoadState.SOURCE_INFO", (stateRegistry, target, threadName) -> applyLoadState(stateRegistry, target, threadName));
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL", (stateRegistry, target, threadName) -> enterToolCall(stateRegistry, target, threadName));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", (stateRegistry, target, threadName) -> leaveAndRevertToolCall(stateRegistry, target, threadName));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", (stateRegistry, target, threadName) -> leaveToolCall(stateRegistry, target, threadName));
  }

  // Worker Thread Calls
  // The ToolMenuLabelButton has no special calls on a worker thread

  // Init Call

  static {
    initCall = (stateRegistry, target, threadName) -> runToolMenuLabelCalls(stateRegistry, target, threadName);
  }

  /**
   * For example, a LoadState that reports isUnsupported makes the button INVISIBLE; it keeps its
   * layout space, unlike GONE.
   */
  public static void applyLoadState(StateRegistry stateRegistry, Object target, boolean threadName) {
    ((ToolMenuLabelButton) target).updateVisibility(stateRegistry.getState(LoadState.class));
  }

  public static void enterToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    // The label is recomputed later from the queue; 30 is passed by every enqueue in this binding.
    stateRegistry.enqueue(30, (ToolMenuLabelButton) target, toolMenuLabelCall);
  }

  public static void leaveAndRevertToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    stateRegistry.enqueue(30, (ToolMenuLabelButton) target, toolMenuLabelCall);
  }

  public static void leaveToolCall(StateRegistry stateRegistry, Object target, boolean threadName) {
    stateRegistry.enqueue(30, (ToolMenuLabelButton) target, toolMenuLabelCall);
  }

  /**
   * Brings a newly bound button up to date. Each check posts its own runnable. With SOURCE_INFO
   * and ENTER_TOOL both present, the visibility update is posted first and the enqueue second.
   * With only SOURCE_INFO present, updateVisibility is posted and no label update is queued.
   */
  public static void runToolMenuLabelCalls(final StateRegistry stateRegistry, Object target, boolean threadName) {
    final ToolMenuLabelButton button = (ToolMenuLabelButton) target;
    if (stateRegistry.hasState("LoadState.SOURCE_INFO")) {

      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          button.updateVisibility(stateRegistry.getState(LoadState.class));
        }
      });
    }
    // One transition state is enough; the callback is enqueued once whichever of the three is
    // present.
    if (stateRegistry.hasState("UiStateMenu.ENTER_TOOL")
      || stateRegistry.hasState("UiStateMenu.LEAVE_TOOL")
      || stateRegistry.hasState("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {

      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          // The getter returns the same toolMenuLabelCall that the transition handlers enqueue.
          stateRegistry.enqueue(30, button, getToolMenuLabelCall());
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
    // Returns the shared static map itself rather than a copy.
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
