package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.ProgressState;
import state.StateHandler;

/**
 * The root view of the editor screen. Dialogs are added to it, and while the source loads or the
 * result is exported it shows its {@link ProgressView} over the editor.
 */
public class EditorRootView extends FrameLayout {

    public EditorRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when an export starts or finishes.
     */
    public void onExportStateChanged(ProgressState state) {
        updateProgressViews(state);
    }

    /**
     * Called when loading the source starts or finishes.
     */
    public void onLoadingStateChanged(ProgressState state) {
        updateProgressViews(state);
    }

    /**
     * Shows the progress views while loading or exporting, and hides them when both are done.
     */
    private void updateProgressViews(ProgressState state) {
        boolean busy = state.isExporting() || state.isLoading();
        List<ProgressView> progressViews = new ArrayList<>();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof ProgressView) {
                progressViews.add((ProgressView) child);
            }
        }
        for (ProgressView progressView : progressViews) {
            if (busy) {
                progressView.bringToFront();
                progressView.showProgress(state);
            } else {
                progressView.hideProgress();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StateHandler stateHandler = findStateHandler();
        if (stateHandler != null) {
            stateHandler.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StateHandler stateHandler = findStateHandler();
        if (stateHandler != null) {
            stateHandler.unregister(this);
        }
    }

    private StateHandler findStateHandler() {
        if (isInEditMode()) {
            return null;
        }
        try {
            return StateHandler.findInContext(getContext());
        } catch (StateHandler.CouldNotFindStateException e) {
            return null;
        }
    }
}
