package audio.pipeline;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.utils.LoopThread;

import kotlin.Unit;

/**
 * Shared callback that calls {@code o(false)} on the given thread when an encoder stops.
 */
public final class OutputStopper extends Lambda<Unit> implements Function1<LoopThread, Unit> {
   /**
    * One stateless instance is shared by every stop() call, so no callback object is created per
    * stop.
    */
   public static final OutputStopper INSTANCE = new OutputStopper();

   public OutputStopper() {
      super(1);
   }

   @Override
   public Unit invoke(LoopThread thread) {
      thread.quit(false);
      return Unit.INSTANCE;
   }
}
