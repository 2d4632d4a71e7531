/*
 * Keeps a TrimSlider in step with the video composition and playback state. Its main-thread map
 * sends presentation-time changes to invalidateView, and changes to the video list or the video
 * start time to resetPlaybackAndZoom. The synchrony and worker maps are left empty. The init call
 * makes the same decisions from the keys present in the registry. It requests each view call
 * through ThreadUtils.runOnMainThread.
 */
package editor.overlay;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.ThreadUtils;

public class TrimSliderSync implements CallRegistry {
   public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
   public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
   public static final HashMap<String, ThreadCall> workerThreadCalls;
   public static ThreadCall initCall;

   static {
      // Video list and start time changes both lead to resetPlaybackAndZoom. A presentation time
      // change leads to invalidateView.
      mainThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", (ThreadCall)(registry, target, flag) -> {
         onVideoListChanged(registry, target, flag);
      });
      mainThreadCalls.put("VideoCompositionSettings.VIDEO_START_TIME", (ThreadCall)(registry, target, flag) -> {
         onVideoStartTimeChanged(registry, target, flag);
      });
      mainThreadCalls.put("VideoState.PRESENTATION_TIME", (ThreadCall)(registry, target, flag) -> {
         onPresentationTimeChanged(registry, target, flag);
      });
      workerThreadCalls = new HashMap();
      initCall = (registry, target, flag) -> {
         onStateChanged(registry, target, flag);
      };
   }

   public static void onPresentationTimeChanged(StateRegistry registry, Object target, boolean flag) {
      ((TrimSlider)target).invalidateView();
   }

   public static void onStateChanged(StateRegistry registry, Object target, boolean flag) {
      // target must be a TrimSlider, otherwise the cast throws. The variable is final so the
      // runnables below can capture it.
      final TrimSlider sliderView = (TrimSlider)target;
      // Presentation time is handled apart from the composition keys. A registry holding it
      // together with a composition key therefore gets an invalidate request followed by a reset
      // request.
      if (registry.hasState("VideoState.PRESENTATION_TIME")) {
         ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
               sliderView.invalidateView();
            }
         });
      }

      // Either composition key triggers resetPlaybackAndZoom once. Both keys together still give a
      // single post.
      if (registry.hasState("VideoCompositionSettings.VIDEO_LIST_CHANGED") || registry.hasState("VideoCompositionSettings.VIDEO_START_TIME")) {
         ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
               sliderView.resetPlaybackAndZoom();
            }
         });
      }

   }

   /**
    * The view is called directly here, without runOnMainThread, because this handler is registered
    * in the main-thread map.
    */
   public static void onVideoListChanged(StateRegistry registry, Object target, boolean flag) {
      ((TrimSlider)target).resetPlaybackAndZoom();
   }

   public static void onVideoStartTimeChanged(StateRegistry registry, Object target, boolean flag) {
      ((TrimSlider)target).resetPlaybackAndZoom();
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
