/*
 * Builds the panel's views in onAttached from ids in the inflated layout and skips any view the
 * layout lacks. Slider moves write straight into ColorAdjustmentSettings, and each finished drag
 * or reset records a snapshot at the panel's own history level. The field sliderOption is the
 * state shared by onAttached, openSlider, closeSlider, updateSliderValue and the slider callbacks.
 * Undo and redo availability is refreshed only when updateHistoryState is called, once from
 * onAttached and otherwise from outside this class.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import adapter.EntityAdapter;
import adjustmentui.AdjustmentIds;
import adjustmentui.AdjustmentLayouts;
import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import option.AdjustmentOption;
import state.StateHandler;
import tools.ToolType;

/**
 * Panel of the colour adjustment tool ("imgly_tool_adjustment"): a list of adjustments from
 * {@link UiConfigAdjustment} and a slider that edits the chosen value of
 * {@link ColorAdjustmentSettings}. Choosing an adjustment shows its value on the slider, choosing
 * it again hides the slider. The reset option puts every adjustment back to neutral; the quick
 * options undo and redo the panel's own history steps.
 * <p>
 * Each finished slider drag and each reset is a step of the panel's history.
 */
public class AdjustmentToolPanel extends AbstractToolPanel implements SeekSlider.SeekListener {

    /**
     * Layout inflated by attach; onAttached looks up the slider and both lists in it by
     * AdjustmentIds and tolerates any of them being absent.
     */
    public static final int LAYOUT_RESOURCE = AdjustmentLayouts.adjustmentPanel;

    /**
     * Option modes of the entries in {@link UiConfigAdjustment}'s option and quick option lists.
     */
    public static final int OPTION_UNDO = 0;
    public static final int OPTION_REDO = 1;
    public static final int OPTION_GAMMA = 3;
    public static final int OPTION_CLARITY = 4;
    public static final int OPTION_CONTRAST = 5;
    public static final int OPTION_SATURATION = 6;
    public static final int OPTION_BRIGHTNESS = 7;
    public static final int OPTION_TEMPERATURE = 8;
    public static final int OPTION_HIGHLIGHTS = 9;
    public static final int OPTION_EXPOSURE = 10;
    public static final int OPTION_SHADOWS = 11;
    public static final int OPTION_BLACKS = 12;
    public static final int OPTION_WHITES = 13;
    public static final int OPTION_RESET = 14;
    public static final int OPTION_SHARPNESS = 15;

    /**
     * Lies outside every option mode, so findOption answers null for it without searching.
     */
    private static final int NO_SLIDER = -1;

    /**
     * Most adjustments run from -1 to 1 around a neutral 0, in steps of 0.01.
     */
    private static final float ADJUSTMENT_MIN = -1f;
    private static final float ADJUSTMENT_MAX = 1f;
    private static final float ADJUSTMENT_NEUTRAL = 0f;
    private static final int ADJUSTMENT_STEPS = 200;

    /**
     * Gamma is an exponent with a neutral 1; the range stays above 0 and is symmetric around 1.
     */
    private static final float GAMMA_MIN = 0.1f;
    private static final float GAMMA_MAX = 1.9f;
    private static final float GAMMA_NEUTRAL = 1f;
    /**
     * 180 steps over the span 0.1 to 1.9, which is 1.8 wide, give 0.01 per step, the same step
     * size as the other adjustments' 200 steps over 2.
     */
    private static final int GAMMA_STEPS = 180;

    /**
     * Locale.ROOT keeps the decimal point a dot whatever the device locale, so a gamma of 1.25
     * shows as "1.25".
     */
    private static final SeekSlider.ValueFormatter GAMMA_FORMATTER = value -> String.format(Locale.ROOT, "%.2f", value);

    /**
     * Written on every slider move; it is also the one class in getHistorySettings, so each
     * snapshot captures these values.
     */
    private final ColorAdjustmentSettings adjustmentSettings;
    private final UiConfigAdjustment uiConfigAdjustment;

    private SeekSlider seekSlider;
    private RecyclerView optionListView;
    private RecyclerView quickOptionListView;
    private EntityAdapter optionAdapter;
    private EntityAdapter quickOptionAdapter;
    /**
     * Kept so the next slider animation can cancel this one, and so onBeforeDetach can stop it.
     */
    private Animator sliderAnimator;

    /**
     * The adjustment the slider edits, or {@link #NO_SLIDER}.
     */
    private int sliderOption = NO_SLIDER;

    /**
     * The super constructor has already cleared this panel's history level before these models are
     * fetched.
     */
    public AdjustmentToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        adjustmentSettings = stateHandler.getStateModel(ColorAdjustmentSettings.class);
        uiConfigAdjustment = stateHandler.getStateModel(UiConfigAdjustment.class);
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends Settings>[] getHistorySettings() {
        // attach passes this array to addMissingSettings before inflating, so the history level
        // tracks ColorAdjustmentSettings from the first snapshot.
        return new Class[]{ColorAdjustmentSettings.class};
    }

    @Override
    public ToolType feature() {
        return ToolType.ADJUSTMENTS;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);

        seekSlider = view.findViewById(AdjustmentIds.seekBar);
        optionListView = view.findViewById(AdjustmentIds.optionList);
        quickOptionListView = view.findViewById(AdjustmentIds.quickOptionList);

        if (seekSlider != null) {
            seekSlider.setOnSeekBarChangeListener(this);
            // sliderOption survives detach on the same instance, so attaching again reopens the
            // slider on the adjustment last chosen, without animation.
            boolean show = sliderOption != NO_SLIDER;
            // The range and value are set before the slider is made visible, so it never shows the
            // previous adjustment's range.
            updateSliderValue();
            seekSlider.setAlpha(show ? 1f : 0f);
            seekSlider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        if (optionListView != null) {
            optionAdapter = new EntityAdapter();
            optionAdapter.setData(uiConfigAdjustment.getOptionList());
            optionAdapter.setOnItemClickListener((EntityAdapter.OnItemClickListener<AdjustmentOption>) this::onOptionClick);
            // A null result, when no slider is open or no entry has that mode, leaves nothing
            // selected.
            optionAdapter.setSelection(findOption(uiConfigAdjustment.getOptionList(), sliderOption));
            prepareList(context, optionListView);
            optionListView.setAdapter(optionAdapter);
        }

        if (quickOptionListView != null) {
            quickOptionAdapter = new EntityAdapter();
            quickOptionAdapter.setData(uiConfigAdjustment.getQuickOptionList());
            quickOptionAdapter.setOnItemClickListener((EntityAdapter.OnItemClickListener<FocusBaseItem>) this::onQuickOptionClick);
            prepareList(context, quickOptionListView);
            quickOptionListView.setAdapter(quickOptionAdapter);
        }

        // Must run after quickOptionAdapter exists, because updateHistoryState returns early while
        // it is null.
        updateHistoryState(getStateHandler().getStateModel(HistoryState.class));
    }

    @Override
    protected int onBeforeDetach(View view, boolean revert) {
        // Stops the slider fade before the panel's own exit animation starts and drops the
        // reference so no stale animator is cancelled later.
        if (sliderAnimator != null) {
            sliderAnimator.cancel();
            sliderAnimator = null;
        }
        return super.onBeforeDetach(view, revert);
    }

    /**
     * Shows the values the settings hold now.
     */
    @Override
    public void refresh() {
        super.refresh();
        updateSliderValue();
    }

    /**
     * Enables undo and redo when the panel's history has a step in that direction.
     */
    public void updateHistoryState(HistoryState historyState) {
        // Before onAttached, or when the layout has no quick option list, there is nothing to
        // update.
        if (quickOptionAdapter == null) {
            return;
        }
        int level = getHistoryLevel();
        for (FocusBaseItem item : uiConfigAdjustment.getQuickOptionList()) {
            // Only toggles are touched; other items, such as a checkable option, keep their state.
            if (item instanceof ToggleOption) {
                ToggleOption option = (ToggleOption) item;
                if (option.getMode() == OPTION_UNDO) {
                    option.setEnabled(historyState.canUndo(level));
                } else if (option.getMode() == OPTION_REDO) {
                    option.setEnabled(historyState.canRedo(level));
                }
                // Every toggle is redrawn, including ones whose mode is neither undo nor redo.
                quickOptionAdapter.updateItem(option);
            }
        }
    }

    /**
     * Sets the slider to the range of the adjustment it edits and to the value the settings hold
     * for it, for example after undo, redo or reset.
     */
    public void updateSliderValue() {
        if (seekSlider == null || sliderOption == NO_SLIDER) {
            return;
        }
        // Switching from gamma back to another adjustment resets the formatter to null, so the
        // gamma format does not carry over.
        if (sliderOption == OPTION_GAMMA) {
            seekSlider.setSteps(GAMMA_STEPS);
            seekSlider.setRange(GAMMA_MIN, GAMMA_MAX);
            seekSlider.setSnapValue(GAMMA_NEUTRAL);
            seekSlider.setNeutralStartPoint(GAMMA_NEUTRAL);
            seekSlider.valueFormatter = GAMMA_FORMATTER;
        } else {
            seekSlider.setSteps(ADJUSTMENT_STEPS);
            seekSlider.setRange(ADJUSTMENT_MIN, ADJUSTMENT_MAX);
            seekSlider.setSnapValue(ADJUSTMENT_NEUTRAL);
            seekSlider.setNeutralStartPoint(ADJUSTMENT_NEUTRAL);
            seekSlider.valueFormatter = null;
        }
        // The value is set last, after the range, so for example a gamma of 1.0 lands inside 0.1
        // to 1.9 and not inside -1 to 1.
        seekSlider.setValue(getAdjustmentValue(sliderOption));
    }

    // Settings

    private float getAdjustmentValue(int option) {
        switch (option) {
            case OPTION_GAMMA:
                return adjustmentSettings.getGamma();
            case OPTION_CLARITY:
                return adjustmentSettings.getClarity();
            case OPTION_CONTRAST:
                return adjustmentSettings.getContrast();
            case OPTION_SATURATION:
                return adjustmentSettings.getSaturation();
            case OPTION_BRIGHTNESS:
                return adjustmentSettings.getBrightness();
            case OPTION_TEMPERATURE:
                return adjustmentSettings.getTemperature();
            case OPTION_HIGHLIGHTS:
                return adjustmentSettings.getHighlight();
            case OPTION_EXPOSURE:
                return adjustmentSettings.getExposure();
            case OPTION_SHADOWS:
                return adjustmentSettings.getShadow();
            case OPTION_BLACKS:
                return adjustmentSettings.getBlacks();
            case OPTION_WHITES:
                return adjustmentSettings.getWhites();
            case OPTION_SHARPNESS:
                return adjustmentSettings.getSharpness();
            // Modes without a setting read as 0, the neutral of every range except gamma's.
            default:
                return ADJUSTMENT_NEUTRAL;
        }
    }

    private void setAdjustmentValue(int option, float value) {
        switch (option) {
            case OPTION_GAMMA:
                adjustmentSettings.setGamma(value);
                break;
            case OPTION_CLARITY:
                adjustmentSettings.setClarity(value);
                break;
            case OPTION_CONTRAST:
                adjustmentSettings.setContrast(value);
                break;
            case OPTION_SATURATION:
                adjustmentSettings.setSaturation(value);
                break;
            case OPTION_BRIGHTNESS:
                adjustmentSettings.setBrightness(value);
                break;
            case OPTION_TEMPERATURE:
                adjustmentSettings.setTemperature(value);
                break;
            case OPTION_HIGHLIGHTS:
                adjustmentSettings.setHighlight(value);
                break;
            case OPTION_EXPOSURE:
                adjustmentSettings.setExposure(value);
                break;
            case OPTION_SHADOWS:
                adjustmentSettings.setShadow(value);
                break;
            case OPTION_BLACKS:
                adjustmentSettings.setBlacks(value);
                break;
            case OPTION_WHITES:
                adjustmentSettings.setWhites(value);
                break;
            case OPTION_SHARPNESS:
                adjustmentSettings.setSharpness(value);
                break;
            // Modes without a setting, such as reset, change nothing here.
            default:
                break;
        }
    }

    // Options

    private void onOptionClick(AdjustmentOption item) {
        int option = item.getMode();
        // Reset keeps the slider open; it records one history step and then moves the slider to
        // the reset value of the chosen adjustment.
        if (option == OPTION_RESET) {
            adjustmentSettings.reset();
            saveLocalState();
            updateSliderValue();
        } else if (option == sliderOption) {
            closeSlider();
        } else {
            openSlider(option);
        }
    }

    private void onQuickOptionClick(FocusBaseItem item) {
        // A disabled undo or redo toggle does nothing; modes other than undo and redo are ignored
        // by the switch.
        if (item instanceof ToggleOption && !((ToggleOption) item).isEnabled()) {
            return;
        }
        switch (item.getMode()) {
            case OPTION_UNDO:
                undoLocalState();
                break;
            case OPTION_REDO:
                redoLocalState();
                break;
            default:
                break;
        }
    }

    /**
     * A linear search by mode; when two entries share a mode, the first one wins.
     */
    private static AdjustmentOption findOption(List<AdjustmentOption> options, int mode) {
        if (mode == NO_SLIDER) {
            return null;
        }
        for (AdjustmentOption option : options) {
            if (option.getMode() == mode) {
                return option;
            }
        }
        return null;
    }

    // Slider

    @Override
    public void onValueChanged(SeekSlider slider, float value) {
        // Each move updates the settings at once so the image follows the drag, but no history
        // step is recorded until the drag ends.
        if (sliderOption != NO_SLIDER) {
            setAdjustmentValue(sliderOption, value);
        }
    }

    @Override
    public void onSeekEnded(SeekSlider slider, float value) {
        // One history step per drag, however many values the drag passed through.
        if (sliderOption != NO_SLIDER) {
            saveLocalState();
        }
    }

    private void openSlider(int option) {
        // When switching from one adjustment to another, the slider stays visible and only its
        // range and value change; it animates in only from the hidden state.
        boolean wasOpen = sliderOption != NO_SLIDER;
        sliderOption = option;
        if (optionAdapter != null) {
            optionAdapter.setSelection(findOption(uiConfigAdjustment.getOptionList(), option));
        }
        if (seekSlider != null) {
            updateSliderValue();
            if (!wasOpen) {
                animateSlider(true);
            }
        }
    }

    private void closeSlider() {
        // Closing when already closed only clears the selection and starts no animation.
        boolean wasOpen = sliderOption != NO_SLIDER;
        sliderOption = NO_SLIDER;
        if (optionAdapter != null) {
            optionAdapter.setSelection((AdjustmentOption) null);
        }
        if (seekSlider != null && wasOpen) {
            animateSlider(false);
        }
    }

    private void animateSlider(boolean show) {
        // startSliderAnimation cancels the running fade and returns the new one, which is stored
        // for the next call to cancel.
        sliderAnimator = startSliderAnimation(seekSlider, sliderAnimator, show);
    }

    // Panel animations

    @Override
    protected Animator createShowAnimator(View view) {
        // The whole panel slides up from its own height while fading in, and slides down and out
        // on exit.
        return createSlideAnimator(view, true);
    }

    @Override
    protected Animator createExitAnimator(View view) {
        return createSlideAnimator(view, false);
    }
}
