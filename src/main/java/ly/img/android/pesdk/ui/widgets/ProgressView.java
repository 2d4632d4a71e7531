package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

import ly.img.android.pesdk.backend.model.state.ProgressState;
import state.StateHandler;
import ui.res.R;

/**
 * The overlay of the editor screen while a source loads or the result is exported: it dims the
 * editor, takes every touch, and shows a spinner with a loading text, or during an export a bar
 * with the share done. {@link EditorRootView} shows and hides it; the export progress reaches it
 * through its own table in the registry.
 */
public class ProgressView extends FrameLayout {

    private static final int DIM_COLOR = 0xB3000000;
    private static final int BAR_STEPS = 1000;
    private static final long FADE_DURATION = 300;

    private final ProgressBar spinner;
    private final ProgressBar bar;
    private final TextView label;
    private final NumberFormat percentFormat = NumberFormat.getPercentInstance();

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(DIM_COLOR);
        setClickable(true);
        setFocusable(true);

        float density = getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        content.addView(spinner, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(false);
        bar.setMax(BAR_STEPS);
        content.addView(bar, new LinearLayout.LayoutParams((int) (200 * density), LayoutParams.WRAP_CONTENT));

        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = (int) (12 * density);
        content.addView(label, labelParams);

        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * Fades the overlay in, as the spinner while loading or as the export bar while exporting.
     */
    public void showProgress(ProgressState state) {
        boolean exporting = state.isExporting();
        spinner.setVisibility(exporting ? GONE : VISIBLE);
        bar.setVisibility(exporting ? VISIBLE : GONE);
        if (exporting) {
            updateProgress(state);
        } else {
            label.setText(R.string.pesdk_loading);
        }
        // Cancelling also drops the end action of a fade-out still running, which would hide it.
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        animate().alpha(1f).setDuration(FADE_DURATION).setListener(null);
    }

    /**
     * Fades the overlay out.
     */
    public void hideProgress() {
        if (getVisibility() == GONE) {
            return;
        }
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> setVisibility(GONE));
    }

    /**
     * Shows the share of the export done so far; nothing changes outside an export.
     */
    public void updateProgress(ProgressState state) {
        if (!state.isExporting()) {
            return;
        }
        float progress = state.getProgress();
        bar.setProgress(Math.round(progress * BAR_STEPS));
        label.setText(percentFormat.format(progress));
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
