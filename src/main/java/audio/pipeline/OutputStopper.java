package audio.pipeline;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.utils.o0_2;

import kotlin.Unit;

/**
 * Shared callback that calls {@code o(false)} on the given thread when an encoder stops.
 */
public final class OutputStopper extends Lambda<Unit> implements Function1<o0_2, Unit> {
   /**
    * One stateless instance is shared by every stop() call, so no callback object is created per
    * stop.
    */
   public static final OutputStopper INSTANCE = new OutputStopper();

   public OutputStopper() {
      super(1);
   }

   @Override
   public Unit invoke(o0_2 thread) {
      thread.o(false);
      return Unit.INSTANCE;
   }
}
