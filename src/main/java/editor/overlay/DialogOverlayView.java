/*
 * A confirm/cancel dialog built as a RelativeLayout that is inflated from a layout and laid on top
 * of a given root view. show sets any non-null texts, adds the view to the root under a fixed id
 * and fades it in over 300 ms. A confirm click reports true, and a cancel or close click reports
 * false. Each click then removes the view through dismiss. The parent field tracks whether the
 * dialog is attached, so show does not add it twice and dismiss does not remove it twice. The
 * companion's dismissIfShown finds an attached dialog by that id and closes it as a cancel.
 */
package editor.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ui.res.R;

public class DialogOverlayView extends RelativeLayout {
   public static final DialogOverlayView.CompanionObject Companion = new DialogOverlayView.CompanionObject((DefaultConstructorMarker)null);
   /**
    * Stays null until setCallback runs. Clicks then still dismiss the dialog but report nothing.
    */
   public DialogOverlayCallback callback;
   /**
    * Non-null only while the view is attached by show, and set back to null by dismiss.
    */
   public ViewGroup parent;
   public final OnClickListener positiveClickListener;
   public final OnClickListener negativeClickListener;

   public DialogOverlayView(Context context) {
      super(context);
      this.positiveClickListener = (OnClickListener)(new OnClickListener() {
         public final void onClick(View clicked) {
            DialogOverlayView.this.onPositiveClick(DialogOverlayView.this, clicked);
         }
      });
      this.negativeClickListener = (OnClickListener)(new OnClickListener() {
         public final void onClick(View clicked) {
            DialogOverlayView.this.onNegativeClick(DialogOverlayView.this, clicked);
         }
      });
      View view = View.inflate(context, R.layout.dialog_overlay, (ViewGroup)this);
      view.findViewById(R.id.confirm_button).setOnClickListener(this.positiveClickListener);
      view.findViewById(R.id.cancel_button).setOnClickListener(this.negativeClickListener);
      // The close button shares the cancel listener, so closing the dialog counts as a false
      // result.
      view.findViewById(R.id.close_button).setOnClickListener(this.negativeClickListener);
   }

   public static final OnClickListener access$getNegativeClickListener$p(DialogOverlayView overlay) {
      return overlay.negativeClickListener;
   }

   /**
    * The result is reported before the view is removed, so the callback runs while the dialog is
    * still attached.
    */
   public static final void onNegativeClick(DialogOverlayView overlay, View clicked) {
      DialogOverlayCallback callback = overlay.callback;
      if (callback != null) {
         Intrinsics.checkNotNull(callback);
         callback.onResult(false);
      }

      overlay.dismiss();
   }

   public static final void onPositiveClick(DialogOverlayView overlay, View clicked) {
      DialogOverlayCallback callback = overlay.callback;
      if (callback != null) {
         Intrinsics.checkNotNull(callback);
         callback.onResult(true);
      }

      overlay.dismiss();
   }

   // Kotlin default-argument bridge: each set bit in mask replaces the matching text with null.
   public static void show$default(DialogOverlayView overlay, View rootView, String title, String message, String positiveText, String negativeText, int mask, Object superMarker) {
      if (superMarker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: show");
      }
      // rootView has no default bit and is passed on as given. For example, mask 0x6 nulls title
      // and message but keeps both button texts.
      overlay.show(rootView, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : message, (mask & 8) != 0 ? null : positiveText,
              (mask & 0x10) != 0 ? null : negativeText);
   }

   public void dismiss() {
      ViewGroup group = this.parent;
      // A call before show, or a second call after dismissing, finds parent null and does nothing.
      if (group != null) {
         Intrinsics.checkNotNull(group);
         group.removeView((View)this);
         this.parent = null;
      }

   }

   public DialogOverlayView setCallback(Function1<? super Boolean, Unit> listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.callback = (DialogOverlayCallback)(new DialogCallbackAdapter(listener));
      return this;
   }

   public void show(View rootView) {
      Intrinsics.checkNotNullParameter(rootView, "rootView");
      // A show while the dialog is already attached is ignored, which keeps the view from being
      // added to two parents.
      if (this.parent == null) {
         // rootView must be a ViewGroup, otherwise the cast throws ClassCastException.
         ViewGroup group = (ViewGroup)rootView;
         // dismissIfShown searches the root for this fixed id.
         this.setId(core.res.R.id.dialog_overlay);
         group.addView((View)this);
         this.parent = group;
         // The animator reads getAlpha() as its start value, so setting 0 first makes the fade run
         // from 0 to 1.
         this.setAlpha(0.0F);
         AnimatorSet fadeIn = new AnimatorSet();
         fadeIn.playTogether(new Animator[]{(Animator)ObjectAnimator.ofFloat((View)this, "alpha", new float[]{this.getAlpha(), 1.0F})});
         fadeIn.setDuration(300L);
         fadeIn.start();
      }

   }

   /**
    * A null argument leaves the current text of that view in place, including text set by an
    * earlier call. The texts are set even when the dialog is already shown, although the inner
    * show then adds nothing.
    */
   public void show(View rootView, String title, String message, String positiveText, String negativeText) {
      Intrinsics.checkNotNullParameter(rootView, "rootView");
      if (title != null) {
         TextView titleView = (TextView)this.findViewById(R.id.title);
         if (titleView != null) {
            titleView.setText((CharSequence)title);
         }
      }

      if (message != null) {
         TextView messageView = (TextView)this.findViewById(R.id.message);
         if (messageView != null) {
            messageView.setText((CharSequence)message);
         }
      }

      if (positiveText != null) {
         TextView positiveView = (TextView)this.findViewById(R.id.confirm_button);
         if (positiveView != null) {
            positiveView.setText((CharSequence)positiveText);
         }
      }

      if (negativeText != null) {
         TextView negativeView = (TextView)this.findViewById(R.id.cancel_button);
         if (negativeView != null) {
            negativeView.setText((CharSequence)negativeText);
         }
      }

      this.show(rootView);
   }

   public static final class CompanionObject {
      public CompanionObject() {
      }

      public CompanionObject(DefaultConstructorMarker marker) {
         this();
      }

      public final boolean dismissIfShown(View rootView) {
         Intrinsics.checkNotNullParameter(rootView, "rootView");
         boolean dismissed = false;
         // Only the first view with this id under the root is found. A view with that id but of
         // another type counts as no dialog.
         View view = ((ViewGroup)rootView).findViewById(core.res.R.id.dialog_overlay);
         DialogOverlayView overlay;
         if (view instanceof DialogOverlayView) {
            overlay = (DialogOverlayView)view;
         } else {
            overlay = null;
         }

         if (overlay != null) {
            // The negative listener is used rather than dismiss, so the callback receives false
            // before removal. The method returns true only when a dialog was found.
            DialogOverlayView.access$getNegativeClickListener$p(overlay).onClick(overlay);
            dismissed = true;
         }

         return dismissed;
      }
   }

   public interface DialogOverlayCallback {
      void onResult(boolean result);
   }
}
