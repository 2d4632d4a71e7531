package common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator listener for views that fade in and out in place: the view is made visible when the
 * animation starts and, if it ends fully transparent, {@link View#INVISIBLE} when it ends. Unlike
 * {@link ly.img.android.pesdk.utils.ViewHideListener} the hidden view keeps its layout space, so
 * its size stays known for the next slide-in.
 */
public class ViewVisibilityListener extends AnimatorListenerAdapter {

    private final View view;

    public ViewVisibilityListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.getAlpha() == 0f) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
