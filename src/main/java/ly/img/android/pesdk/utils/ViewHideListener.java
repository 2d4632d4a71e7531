package ly.img.android.pesdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator listener for fading views in and out: the views are made visible when the animation
 * starts, and each view that ends fully transparent is set to {@link View#GONE} when it ends, so
 * a faded-out view no longer takes touches or layout space. Views that end visible stay visible.
 */
public class ViewHideListener extends AnimatorListenerAdapter {

    private final View[] views;

    public ViewHideListener(View view, View... moreViews) {
        views = new View[moreViews.length + 1];
        views[0] = view;
        System.arraycopy(moreViews, 0, views, 1, moreViews.length);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (View view : views) {
            if (view != null && view.getAlpha() == 0f) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
