/*
 * Adapts a Kotlin Boolean-to-Unit function to DialogOverlayCallback, so onResult hands the
 * dialog's true or false choice straight to that function.
 */
package editor.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DialogCallbackAdapter implements DialogOverlayView.DialogOverlayCallback {
   public final Function1<Boolean, Unit> listener;

   public DialogCallbackAdapter(Function1<? super Boolean, Unit> listener) {
      this.listener = (Function1<Boolean, Unit>)listener;
   }

   @Override
   public void onResult(boolean result) {
      this.listener.invoke(result);
   }
}
