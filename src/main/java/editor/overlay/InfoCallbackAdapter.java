/*
 * Adapts a Kotlin Boolean-to-Unit function to InfoOverlayCallback. onResult forwards the flag
 * unchanged, and InfoOverlayView only ever passes true.
 */
package editor.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InfoCallbackAdapter implements InfoOverlayView.InfoOverlayCallback {
   public final Function1<Boolean, Unit> listener;

   public InfoCallbackAdapter(Function1<? super Boolean, Unit> listener) {
      this.listener = (Function1<Boolean, Unit>)listener;
   }

   @Override
   public void onResult(boolean result) {
      this.listener.invoke(result);
   }
}
