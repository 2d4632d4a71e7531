/*
 * Routes audio-overlay state events to an AudioPlayWindowSliderView held as an untyped target.
 * Selecting an overlay leads to syncAudioSource, and a change of the overlay start time or of the
 * video presentation time leads to requestRedraw. All three handlers sit in the synchrony map, and
 * the main-thread and worker-thread maps are left empty here. The CallRegistry getters hand out
 * these static maps and the init call. The init call reads which of the three keys the registry
 * holds and replays the matching view calls in one pass.
 */
package editor.overlay;

import java.util.HashMap;
import java.util.Map;

import app.timeline.CallRegistry;
import app.timeline.StateRegistry;

import ly.img.android.pesdk.ui.widgets.AudioPlayWindowSliderView;

public class AudioOverlaySliderSync implements CallRegistry {
   public static final HashMap<String, ThreadCall> mainThreadCalls = new HashMap();
   public static final HashMap<String, ThreadCall> synchronyCalls = new HashMap();
   public static final HashMap<String, ThreadCall> workerThreadCalls = new HashMap();
   public static ThreadCall initCall;

   static {
      // Every handler casts target to AudioPlayWindowSliderView, so registering this class for a
      // target of another type throws ClassCastException on the first event.
      synchronyCalls.put("AudioOverlaySettings.AUDIO_OVERLAY_SELECTED", (ThreadCall)(registry, target, flag) -> {
         onOverlaySelected(registry, target, flag);
      });
      synchronyCalls.put("AudioOverlaySettings.START_TIME", (ThreadCall)(registry, target, flag) -> {
         onStartTimeChanged(registry, target, flag);
      });
      synchronyCalls.put("VideoState.PRESENTATION_TIME", (ThreadCall)(registry, target, flag) -> {
         onPresentationTimeChanged(registry, target, flag);
      });
      initCall = (registry, target, flag) -> {
         onStateChanged(registry, target, flag);
      };
   }

   public static void onOverlaySelected(StateRegistry registry, Object target, boolean flag) {
      ((AudioPlayWindowSliderView)target).syncAudioSource();
   }

   public static void onPresentationTimeChanged(StateRegistry registry, Object target, boolean flag) {
      ((AudioPlayWindowSliderView)target).requestRedraw();
   }

   public static void onStartTimeChanged(StateRegistry registry, Object target, boolean flag) {
      ((AudioPlayWindowSliderView)target).requestRedraw();
   }

   public static void onStateChanged(StateRegistry registry, Object target, boolean flag) {
      AudioPlayWindowSliderView sliderView = (AudioPlayWindowSliderView)target;
      // Both time keys need only a redraw, so either one, or both together, gives a single
      // requestRedraw.
      if (registry.hasState("VideoState.PRESENTATION_TIME") || registry.hasState("AudioOverlaySettings.START_TIME")) {
         sliderView.requestRedraw();
      }

      // This is checked apart from the redraw, so a registry holding all three keys gets a redraw
      // first and then a source sync.
      if (registry.hasState("AudioOverlaySettings.AUDIO_OVERLAY_SELECTED")) {
         sliderView.syncAudioSource();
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
