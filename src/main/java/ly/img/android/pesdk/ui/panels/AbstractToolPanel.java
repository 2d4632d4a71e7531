package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.utils.ViewHideListener;
import state.StateHandler;
import tools.ToolType;

/**
 * A tool panel of the editor: the view a tool shows below the image while it is open, and the
 * tool's own history level, whose changes are kept on accept and rewound on cancel.
 */
public abstract class AbstractToolPanel {

    private static final long ANIMATION_DURATION = 300;

    private final StateHandler stateHandler;
    protected View toolView = null;
    private boolean attached = false;

    /**
     * A new panel starts with its own history level empty: a panel that left the stack through
     * popToRoot or replaceTool, without onDetach, may have left its steps there.
     */
    public AbstractToolPanel(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
        clearOwnLevel();
    }

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    public abstract int getLayoutResource();

    /**
     * @return the settings that the history of this panel keeps.
     */
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[0];
    }

    /**
     * @return the history level of the panel's own undo and redo; level 0 is the editor's.
     */
    public int getHistoryLevel() {
        return 1;
    }

    /**
     * @return the tool this panel edits, if it has one.
     */
    public ToolType feature() {
        return null;
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean isCancelable() {
        return true;
    }

    public boolean canDetach() {
        return true;
    }

    /**
     * Called instead of a detach that {@link #canDetach()} refused.
     */
    public void onDetachPrevented(Boolean revert) {
    }

    /**
     * Shows the panel in the container: inflates its layout, binds it and starts the show animation.
     */
    public final void attach(ViewGroup container) {
        if (attached) {
            return;
        }
        Context context = container.getContext();
        history().addMissingSettings(getHistoryLevel(), getHistorySettings());
        toolView = LayoutInflater.from(context).inflate(getLayoutResource(), container, false);
        preAttach(context, toolView);
        container.addView(toolView);
        attached = true;
        onAttached(context, toolView);
        createShowAnimator(toolView).start();
    }

    /**
     * Called with the inflated view before it is added to the container.
     */
    protected void preAttach(Context context, View view) {
    }

    protected void onAttached(Context context, View view) {
    }

    /**
     * Leaves the panel: keeps its changes in the editor's history unless they are reverted, and
     * hides its view.
     */
    public final void detach(boolean revert) {
        if (!revert) {
            saveEndState();
        }
        if (attached) {
            attached = false;
            onBeforeDetach(toolView, revert);
        }
    }

    /**
     * Starts the exit animation; the view leaves its container when it ends.
     *
     * @return the duration of the exit animation in milliseconds
     */
    protected int onBeforeDetach(View view, boolean revert) {
        Animator exitAnimator = createExitAnimator(view);
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                onDetached();
            }
        });
        exitAnimator.start();
        return (int) exitAnimator.getDuration();
    }

    protected void onDetached() {
    }

    /**
     * Called after the panel left the tool stack: its own history level is done.
     */
    public void onDetach() {
        clearOwnLevel();
    }

    private void clearOwnLevel() {
        if (getHistoryLevel() > 0) {
            history().clearLevel(getHistoryLevel());
        }
    }

    /**
     * Puts back the settings as they were when the panel opened.
     */
    public void revertChanges() {
        history().rewindToStart(getHistoryLevel());
    }

    /**
     * Updates the panel when its tool is opened again while shown.
     */
    public void refresh() {
    }

    protected Animator createShowAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(ANIMATION_DURATION);
    }

    protected Animator createExitAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(ANIMATION_DURATION);
    }

    /**
     * Slides the view up from its own height while fading it in, or down and out; the view is
     * hidden at the end of the exit.
     */
    protected static Animator createSlideAnimator(View view, boolean show) {
        float hidden = view.getHeight();
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", show ? 0f : 1f, show ? 1f : 0f),
                ObjectAnimator.ofFloat(view, "translationY", show ? hidden : 0f, show ? 0f : hidden)
        );
        animator.addListener(new ViewHideListener(view));
        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }

    /**
     * Cancels the slider's running animation and fades and slides the slider in or down and out;
     * it is visible while it moves and hidden once it has faded out.
     *
     * @return the started animation
     */
    protected static Animator startSliderAnimation(final View slider, Animator running, boolean show) {
        if (running != null) {
            running.cancel();
        }
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(slider, "alpha", slider.getAlpha(), show ? 1f : 0f),
                ObjectAnimator.ofFloat(slider, "translationY", slider.getTranslationY(), show ? 0f : slider.getHeight())
        );
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                slider.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (slider.getAlpha() == 0f) {
                    slider.setVisibility(View.INVISIBLE);
                }
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
        return animator;
    }

    /**
     * Gives the list a horizontal layout unless it has a layout already.
     */
    protected static void prepareList(Context context, RecyclerView list) {
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    private HistoryState history() {
        return stateHandler.getStateModel(HistoryState.class);
    }

    /**
     * Records the current state of the panel's settings as a step of its own history.
     */
    public void saveLocalState() {
        history().recordSnapshot(getHistoryLevel(), getHistorySettings());
    }

    /**
     * Records the current state of the panel's settings as a step of the history of the level
     * below the panel's own: the editor's for a tool, the opening panel's for a nested panel.
     */
    public void saveEndState() {
        history().recordSnapshot(Math.max(getHistoryLevel() - 1, 0), getHistorySettings());
    }

    /**
     * Tells the stage that the panel covers it from the given screen y on down.
     */
    protected void updateStageOverlapping(int y) {
        stateHandler.getStateModel(EditorShowState.class).setStageOverlap(y);
    }

    public void undoLocalState() {
        history().undo(getHistoryLevel());
    }

    public void redoLocalState() {
        history().redo(getHistoryLevel());
    }
}
