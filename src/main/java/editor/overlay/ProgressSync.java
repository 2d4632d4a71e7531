/*
 * Routes progress events to an EditorRootView. Export start and finish go to onExportStateChanged,
 * and loading start and finish go to onLoadingStateChanged. Each call passes the registry's
 * current ProgressState. All four handlers sit in the main-thread map, while the synchrony and
 * worker maps are left empty. The init call checks which of these keys the registry holds. It then
 * requests at most one export update and at most one loading update through
 * ThreadUtils.runOnMainThread.
 */
package editor.overlay;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.utils.ThreadUtils;

public class ProgressSync implements CallRegistry {
   public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
   public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
   public static final HashMap<String, ThreadCall> workerThreadCalls;
   public static ThreadCall initCall;

   static {
      // Start and finish of one kind call the same view method with the same state object, and the
      // event name itself is not passed on.
      mainThreadCalls.put("ProgressState.EXPORT_FINISH", (ThreadCall)(registry, target, flag) -> {
         onExportFinish(registry, target, flag);
      });
      mainThreadCalls.put("ProgressState.EXPORT_START", (ThreadCall)(registry, target, flag) -> {
         onExportStart(registry, target, flag);
      });
      mainThreadCalls.put("ProgressState.LOADING_FINISH", (ThreadCall)(registry, target, flag) -> {
         onLoadingFinish(registry, target, flag);
      });
      mainThreadCalls.put("ProgressState.LOADING_START", (ThreadCall)(registry, target, flag) -> {
         onLoadingStart(registry, target, flag);
      });
      workerThreadCalls = new HashMap();
      initCall = (registry, target, flag) -> {
         onProgressStateChanged(registry, target, flag);
      };
   }

   /**
    * target must be an EditorRootView. The state is looked up by class each time the handler runs,
    * not captured beforehand.
    */
   public static void onExportFinish(StateRegistry registry, Object target, boolean flag) {
      ((EditorRootView)target).onExportStateChanged((ProgressState)registry.getState(ProgressState.class));
   }

   public static void onExportStart(StateRegistry registry, Object target, boolean flag) {
      ((EditorRootView)target).onExportStateChanged((ProgressState)registry.getState(ProgressState.class));
   }

   public static void onLoadingFinish(StateRegistry registry, Object target, boolean flag) {
      ((EditorRootView)target).onLoadingStateChanged((ProgressState)registry.getState(ProgressState.class));
   }

   public static void onLoadingStart(StateRegistry registry, Object target, boolean flag) {
      ((EditorRootView)target).onLoadingStateChanged((ProgressState)registry.getState(ProgressState.class));
   }

   public static void onProgressStateChanged(StateRegistry registry, Object target, boolean flag) {
      // The runnables capture this view and the registry, and they read ProgressState only when
      // they run, so they see the state at that later time.
      final EditorRootView rootView = (EditorRootView)target;
      // Both export keys together still give a single request, and the same holds for both loading
      // keys. With keys of both kinds present, the export update is requested before the loading
      // update.
      if (registry.hasState("ProgressState.EXPORT_START") || registry.hasState("ProgressState.EXPORT_FINISH")) {
         ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
               rootView.onExportStateChanged((ProgressState)registry.getState(ProgressState.class));
            }
         });
      }

      if (registry.hasState("ProgressState.LOADING_START") || registry.hasState("ProgressState.LOADING_FINISH")) {
         ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
               rootView.onLoadingStateChanged((ProgressState)registry.getState(ProgressState.class));
            }
         });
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
