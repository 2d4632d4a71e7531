/*
 * A toggle button with no label that turns itself with a bouncing animation whenever its checked
 * state changes: to 0 degrees when checked and 180 when unchecked. It registers itself with the
 * superclass as both the click and the checked-change listener. The overridden public setters only
 * store the caller's listeners, which it calls before starting the animation.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatToggleButton;

import resources.ResourceIds;

/**
 * Custom {@link AppCompatToggleButton} which rotates the expand arrow when its check state changes.
 */
public class ExpandToggleButton extends AppCompatToggleButton implements
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
  public OnClickListener clickListener;
  public OnCheckedChangeListener checkedListener;

  public ExpandToggleButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExpandToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Registering through super keeps the overridden setters from replacing this button as the
    // listener. The initial 180-degree turn matches the unchecked end of the animation.
    setBackgroundResource(ResourceIds.expandToggleBackground);
    super.setOnClickListener(this);
    super.setOnCheckedChangeListener(this);
    setTextOn("");
    setTextOff("");
    if (!isChecked()) {
      setRotation(180);
    }
  }

  /**
   * Starts from the current rotation, so a state change in the middle of an animation continues
   * from wherever the arrow is, over 500 ms with a bounce.
   */
  public final AnimatorSet createRotationAnimator(boolean checkState) {
    AnimatorSet set = new AnimatorSet();

    Animator animator = ObjectAnimator.ofFloat(
        this,
        "rotation",
        getRotation(),
        checkState ? 0 : 180);

    set.play(animator);
    set.setDuration(500);
    set.setInterpolator(new BounceInterpolator());
    return set;
  }

  /**
   * Posting defers reading isChecked until the view's message queue runs, so the animation target
   * reflects the latest state.
   */
  public final void animateRotation() {
    post(new Runnable() {
      @Override
      public void run() {
        createRotationAnimator(isChecked()).start();
      }
    });
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    if (checkedListener != null) {
      checkedListener.onCheckedChanged(compoundButton, b);
    }
    animateRotation();
  }

  @Override
  public void onClick(View view) {
    if (clickListener != null) {
      clickListener.onClick(view);
    }
  }

  @Override
  public void setOnCheckedChangeListener(
      CompoundButton.OnCheckedChangeListener checkedListener
  ) {
    this.checkedListener = checkedListener;
  }

  @Override
  public void setOnClickListener(OnClickListener clickListener) {
    this.clickListener = clickListener;
  }
}
