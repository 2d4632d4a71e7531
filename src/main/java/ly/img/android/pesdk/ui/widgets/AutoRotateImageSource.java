/*
 * Rotates an image view to follow device orientation events. It animates over 400 ms from its
 * current angle to the event's angle, taking the shorter direction. It listens to the shared
 * OrientationManager only while attached and outside the layout editor. On attach it jumps to the
 * current orientation without animation.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import ly.img.android.pesdk.utils.OrientationManager;
import ly.img.android.pesdk.utils.ViewHideListener;

public class AutoRotateImageSource extends ImageSourceView implements OrientationManager.OrientationListener {
  public AutoRotateImageSource(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }

  @Override
  public void onOrientationChanged(OrientationManager.OrientationEvent paramOrientationEvent) {
    int i = paramOrientationEvent.getDegrees();
    boolean bool1;
    if (i % 180 == 0) {
      bool1 = true;
    } else {
      bool1 = false;
    } 
    // Current rotation reduced into (-360, 360) so it can be compared with the event's angle.
    float f = getRotation() % 360.0F;
    float f1 = i;
    // End angle; e.g. rotation 0 and event 270 differ by 270, so it becomes -90, and the view
    // turns 90 degrees back.
    float f2 = f1;
    // Rotate the short way round.
    if (Math.abs(f - f1) > 180.0F)
      if (f > f1) {
        f2 = (i + 360);
      } else {
        f2 = (i - 360);
      }  
    if (!bool1) {
      getHeight();
      getWidth();
    } 
    boolean bool2 = false;
    // No animator starts when the view is already at the target angle.
    if (getRotation() != f1)
      bool2 = true; 
    if (bool2) {
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(ObjectAnimator.ofFloat(this, "rotation", new float[] { f, f2 }));
      animatorSet.addListener(new ViewHideListener(this));
      animatorSet.setDuration(400L);
      animatorSet.start();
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
