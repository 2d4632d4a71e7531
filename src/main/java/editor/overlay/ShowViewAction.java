/*
 * Wraps one View in a no-argument Kotlin function that sets the view VISIBLE and returns Unit.
 * PagedLayout passes one for the incoming page to its page animation listener.
 */
package editor.overlay;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowViewAction extends Lambda implements Function0 {
   public final View view;

   public ShowViewAction(View view) {
      super(0);
      this.view = view;
   }

   @Override
   public Object invoke() {
      this.showView();
      return Unit.INSTANCE;
   }

   public final void showView() {
      this.view.setVisibility(View.VISIBLE);
   }
}
