/*
 * Wraps one View in a no-argument Kotlin function that sets the view to GONE and returns Unit.
 * PagedLayout passes one for the outgoing page to its page animation listener.
 */
package editor.overlay;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HideViewAction extends Lambda implements Function0 {
   public final View view;

   public HideViewAction(View view) {
      super(0);
      this.view = view;
   }

   @Override
   public Object invoke() {
      this.hideView();
      return Unit.INSTANCE;
   }

   public final void hideView() {
      this.view.setVisibility(View.GONE);
   }
}
