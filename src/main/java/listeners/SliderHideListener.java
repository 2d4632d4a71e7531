package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator listener for a slider that fades in and out: the slider is made visible and touchable
 * when the animation starts, and once it ends fully transparent it is made invisible and ignores
 * touches. Unlike a view that is gone, it keeps its place in the layout, so the views around it
 * do not jump.
 */
public class SliderHideListener extends AnimatorListenerAdapter {

    private final View slider;

    public SliderHideListener(View slider) {
        this.slider = slider;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (slider != null) {
            slider.setVisibility(View.VISIBLE);
            slider.setEnabled(true);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (slider != null && slider.getAlpha() == 0f) {
            slider.setVisibility(View.INVISIBLE);
            slider.setEnabled(false);
        }
    }
}
