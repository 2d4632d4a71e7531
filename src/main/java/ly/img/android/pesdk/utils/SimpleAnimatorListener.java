package ly.img.android.pesdk.utils;

import android.animation.Animator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * An {@link Animator.AnimatorListener} made of optional actions, one per animator callback. Any
 * action may be null.
 * <p>
 * {@code onEnd} runs whenever the animation ends, also after a cancel (the animator reports an end
 * after every cancel); {@code onFinish} runs at the end only if the animation was not canceled.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    private final Function0<Unit> onStart;
    private final Function0<Unit> onRepeat;
    private final Function0<Unit> onCancel;
    private final Function0<Unit> onFinish;
    private final Function0<Unit> onEnd;
    private boolean canceled;

    public SimpleAnimatorListener(Function0<Unit> onStart, Function0<Unit> onRepeat, Function0<Unit> onCancel,
                                  Function0<Unit> onFinish, Function0<Unit> onEnd) {
        this.onStart = onStart;
        this.onRepeat = onRepeat;
        this.onCancel = onCancel;
        this.onFinish = onFinish;
        this.onEnd = onEnd;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        canceled = false;
        run(onStart);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        run(onRepeat);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        canceled = true;
        run(onCancel);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!canceled) {
            run(onFinish);
        }
        run(onEnd);
    }

    private static void run(Function0<Unit> action) {
        if (action != null) {
            action.invoke();
        }
    }
}
