/*
 * Rotates a RelativeLayout and its children to follow device orientation events. It animates over
 * 400 ms by the shorter direction from the current angle. The listener is registered with
 * OrientationManager only while attached and outside the layout editor, and on attach the current
 * orientation is applied without animation.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.utils.OrientationManager;
import ly.img.android.pesdk.utils.ViewHideListener;

public class AutoRotateLayout extends RelativeLayout implements OrientationManager.OrientationListener {
  /**
   * Animator of the last started rotation, kept so that a new orientation event can cancel it
   * before starting the next one.
   */
  public AnimatorSet runningAnimator;

  public AutoRotateLayout(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }

  @Override
  public void onOrientationChanged(OrientationManager.OrientationEvent paramOrientationEvent) {
    int i = paramOrientationEvent.getDegrees();
    int j = i % 180;
    float f = getRotation() % 360.0F;
    float f1 = i;
    // End angle; e.g. rotation 270 and event 0 differ by 270, so it becomes 360, and the turn goes
    // 90 degrees forward.
    float f2 = f1;
    // Rotate the short way round.
    if (Math.abs(f - f1) > 180.0F)
      if (f > f1) {
        f2 = (i + 360);
      } else {
        f2 = (i - 360);
      }  
    boolean bool = false;
    if (getRotation() != f1)
      bool = true; 
    if (bool) {
      AnimatorSet animatorSet = this.runningAnimator;
      if (animatorSet != null)
        animatorSet.cancel(); 
      animatorSet = new AnimatorSet();
      animatorSet.playTogether(ObjectAnimator.ofFloat(this, "rotation", new float[] { f, f2 }));
      animatorSet.addListener(new ViewHideListener(this));
      animatorSet.setDuration(400L);
      animatorSet.start();
      this.runningAnimator = animatorSet;
    } 
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    setRotation(OrientationManager.getCurrent().getDegrees());
    if (!isInEditMode())
      OrientationManager.getInstance().addListener(this); 
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (!isInEditMode())
      OrientationManager.getInstance().removeListener(this); 
  }
}
