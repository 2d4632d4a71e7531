/*
 * A one-button information overlay. show fills the title and message, attaches the view to a root
 * ViewGroup under a fixed id and fades it in over 300 ms. Both the confirm button and the close
 * button lead to onConfirmClick, which reports true to the callback and then removes the view. The
 * parent field records whether the overlay is attached, so calling show while it is attached is
 * ignored, texts included.
 */
package editor.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ui.res.R;

public final class InfoOverlayView extends RelativeLayout {
   public InfoOverlayView.InfoOverlayCallback callback;
   public ViewGroup parent;
   public final OnClickListener clickListener;

   public InfoOverlayView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      Intrinsics.checkNotNullParameter(context, "context");
      this.clickListener = (OnClickListener)(new OnClickListener() {
         public final void onClick(View clicked) {
            InfoOverlayView.this.onConfirmClick(InfoOverlayView.this, clicked);
         }
      });
      View view = View.inflate(context, R.layout.info_overlay, (ViewGroup)this);

      view.findViewById(R.id.confirm_button).setOnClickListener(this.clickListener);
      // Closing is handled exactly like confirming, so the callback never receives false from this
      // view.
      view.findViewById(R.id.close_button).setOnClickListener(this.clickListener);
   }

   // Kotlin default-argument bridge: set bits in mask fall back to a null attribute set and style 0.
   public InfoOverlayView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
   }

   /**
    * Nothing happens to the result if no callback was set, but the overlay is still dismissed.
    */
   public static final void onConfirmClick(InfoOverlayView overlay, View clicked) {
      InfoOverlayView.InfoOverlayCallback callback = overlay.callback;
      if (callback != null) {
         callback.onResult(true);
      }

      overlay.dismiss();
   }

   /**
    * parent is cleared even when it was already null, so a repeated call does nothing.
    */
   public final void dismiss() {
      ViewGroup group = this.parent;
      if (group != null) {
         group.removeView((View)this);
      }

      this.parent = null;
   }

   public final InfoOverlayView setCallback(Function1<? super Boolean, Unit> listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.callback = (InfoOverlayView.InfoOverlayCallback)(new InfoCallbackAdapter(listener));
      return this;
   }

   public final void show(String title, String content, View rootView) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(content, "content");
      Intrinsics.checkNotNullParameter(rootView, "rootView");
      // The text updates sit inside this check, so a second show while the overlay is visible does
      // not change the title or message already shown.
      if (this.parent == null) {
         // rootView must be a ViewGroup, otherwise a ClassCastException is thrown.
         ViewGroup group = (ViewGroup)rootView;
         TextView titleView = (TextView)this.findViewById(R.id.title);
         if (titleView != null) {
            titleView.setText((CharSequence)title);
         }

         TextView contentView = (TextView)this.findViewById(R.id.message);
         if (contentView != null) {
            contentView.setText((CharSequence)content);
         }

         this.setId(core.res.R.id.info_overlay);
         group.addView((View)this);
         this.parent = group;
         this.setAlpha(0.0F);
         AnimatorSet fadeIn = new AnimatorSet();
         fadeIn.playTogether(new Animator[]{(Animator)ObjectAnimator.ofFloat((View)this, "alpha", new float[]{this.getAlpha(), 1.0F})});
         fadeIn.setDuration(300L);
         fadeIn.start();
      }

   }

   public interface InfoOverlayCallback {
      void onResult(boolean result);
   }
}
