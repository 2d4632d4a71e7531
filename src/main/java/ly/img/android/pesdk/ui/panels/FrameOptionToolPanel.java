package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.EntityAdapter;
import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;
import assets.FrameAsset;
import frameui.FrameIds;
import frameui.FrameLayouts;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import state.StateHandler;
import tools.ToolType;

/**
 * Panel of the frame tool ("imgly_tool_frame"): the options of the chosen frame and the tool's
 * quick options. The replace option opens the frame list ({@link FrameToolPanel}); width and
 * opacity show a slider for the frame's scale and opacity in {@link FrameSettings}, the width
 * between a quarter and twice the frame's own scale. The quick options undo and redo the panel's
 * own history steps and remove the frame.
 * <p>
 * While the panel is open the frame layer is the active layer, so dragging and pinching the image
 * moves the crop under the frame. Each option change and each finished slider drag is a step of
 * the panel's history.
 */
public class FrameOptionToolPanel extends AbstractToolPanel implements SeekSlider.SeekListener {

    public static final int LAYOUT_RESOURCE = FrameLayouts.frameOptionPanel;

    /**
     * Option modes of the entries in {@link UiConfigFrame}'s option and quick option lists.
     */
    public static final int OPTION_REPLACE = 0;
    public static final int OPTION_WIDTH = 1;
    public static final int OPTION_OPACITY = 2;
    public static final int OPTION_UNDO = 3;
    public static final int OPTION_REDO = 4;
    public static final int OPTION_REMOVE = 5;

    private static final String REPLACEMENT_TOOL_ID = "imgly_tool_frame_replacement";
    private static final int NO_SLIDER = -1;

    /**
     * The width slider spans these factors of the chosen frame's own scale.
     */
    private static final float MIN_WIDTH_FACTOR = 0.25f;
    private static final float MAX_WIDTH_FACTOR = 2f;
    private static final int WIDTH_STEPS = 100;
    private static final int OPACITY_STEPS = 100;

    private final FrameSettings frameSettings;
    private final UiConfigFrame uiConfigFrame;
    private final LayerListSettings layerListSettings;

    private SeekSlider seekSlider;
    private RecyclerView optionListView;
    private RecyclerView quickOptionListView;
    private EntityAdapter optionAdapter;
    private EntityAdapter quickOptionAdapter;
    private Animator sliderAnimator;

    /**
     * The option whose value the slider edits, or {@link #NO_SLIDER}.
     */
    private int sliderOption = NO_SLIDER;

    public FrameOptionToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        frameSettings = stateHandler.getStateModel(FrameSettings.class);
        uiConfigFrame = stateHandler.getStateModel(UiConfigFrame.class);
        layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
    }

    @Override
    public int getLayoutResource() {
        return LAYOUT_RESOURCE;
    }

    /**
     * Dragging the image under the frame changes the crop, so the transform settings are kept in
     * the history too.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{FrameSettings.class, TransformSettings.class};
    }

    @Override
    public ToolType feature() {
        return ToolType.FRAME;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);
        frameSettings.setActiveAndNotify(true);

        seekSlider = view.findViewById(FrameIds.seekBar);
        optionListView = view.findViewById(FrameIds.optionList);
        quickOptionListView = view.findViewById(FrameIds.quickOptionList);

        if (seekSlider != null) {
            seekSlider.setOnSeekBarChangeListener(this);
            boolean show = sliderOption != NO_SLIDER && canEdit(sliderOption);
            if (!show) {
                sliderOption = NO_SLIDER;
            }
            updateSliderValue();
            seekSlider.setAlpha(show ? 1f : 0f);
            seekSlider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        if (optionListView != null) {
            optionAdapter = new EntityAdapter();
            optionAdapter.setData(uiConfigFrame.getOptionList());
            optionAdapter.setOnItemClickListener((EntityAdapter.OnItemClickListener<FocusBaseItem>) this::onOptionClick);
            optionAdapter.setSelection(findOption(uiConfigFrame.getOptionList(), sliderOption));
            prepareList(context, optionListView);
            optionListView.setAdapter(optionAdapter);
        }

        if (quickOptionListView != null) {
            quickOptionAdapter = new EntityAdapter();
            quickOptionAdapter.setData(uiConfigFrame.getQuickOptionList());
            quickOptionAdapter.setOnItemClickListener((EntityAdapter.OnItemClickListener<FocusBaseItem>) this::onQuickOptionClick);
            prepareList(context, quickOptionListView);
            quickOptionListView.setAdapter(quickOptionAdapter);
        }

        updateHistoryState(getStateHandler().getStateModel(HistoryState.class));
        updateOptionStates();
    }

    @Override
    protected int onBeforeDetach(View view, boolean revert) {
        if (sliderAnimator != null) {
            sliderAnimator.cancel();
            sliderAnimator = null;
        }
        frameSettings.setActiveAndNotify(false);
        return super.onBeforeDetach(view, revert);
    }

    /**
     * Shows the frame the settings hold now, for example after another frame was chosen.
     */
    @Override
    public void refresh() {
        super.refresh();
        updateOptionStates();
        updateSliderValue();
    }

    /**
     * Records a step of the panel's history when the frame tool is on top of the tool stack
     * again, for example back from the frame list.
     */
    public void onMenuStateChanged(UiStateMenu menuState) {
        if (menuState.getCurrentToolData().panelClass == getClass()) {
            saveLocalState();
        }
    }

    /**
     * Enables undo and redo when the panel's history has a step in that direction.
     */
    public void updateHistoryState(HistoryState historyState) {
        if (quickOptionAdapter == null) {
            return;
        }
        int level = getHistoryLevel();
        for (FocusBaseItem item : uiConfigFrame.getQuickOptionList()) {
            if (item instanceof ToggleOption) {
                ToggleOption option = (ToggleOption) item;
                if (option.getMode() == OPTION_UNDO) {
                    option.setEnabled(historyState.canUndo(level));
                } else if (option.getMode() == OPTION_REDO) {
                    option.setEnabled(historyState.canRedo(level));
                }
                quickOptionAdapter.updateItem(option);
            }
        }
    }

    /**
     * Sets the slider to the value the settings hold for the option it edits, for example after
     * undo or redo.
     */
    public void updateSliderValue() {
        if (seekSlider == null || sliderOption == NO_SLIDER) {
            return;
        }
        switch (sliderOption) {
            case OPTION_WIDTH:
                float frameScale = frameSettings.getFrameConfig().getScale();
                seekSlider.setSteps(WIDTH_STEPS);
                seekSlider.setRange(frameScale * MIN_WIDTH_FACTOR, frameScale * MAX_WIDTH_FACTOR);
                seekSlider.setSnapValue(frameScale);
                seekSlider.setValue(frameSettings.getFrameScale());
                break;
            case OPTION_OPACITY:
                seekSlider.setSteps(OPACITY_STEPS);
                seekSlider.setRange(0f, 1f);
                seekSlider.setSnapValue(1f);
                seekSlider.setValue(frameSettings.getFrameOpacity());
                break;
            default:
                break;
        }
    }

    /**
     * Enables removing the frame while one is shown, and closes the slider when its option no
     * longer applies to the frame.
     */
    public void updateOptionStates() {
        boolean hasFrame = hasFrame();
        if (quickOptionAdapter != null) {
            for (FocusBaseItem item : uiConfigFrame.getQuickOptionList()) {
                if (item instanceof ToggleOption && item.getMode() == OPTION_REMOVE) {
                    ((ToggleOption) item).setEnabled(hasFrame);
                    quickOptionAdapter.updateItem(item);
                }
            }
        }
        if (sliderOption != NO_SLIDER && !canEdit(sliderOption)) {
            closeSlider();
        }
    }

    /**
     * @return whether the slider option applies to the current frame: any shown frame has an
     * opacity, and a width when it has a scale of its own
     */
    private boolean canEdit(int option) {
        if (!hasFrame()) {
            return false;
        }
        return option != OPTION_WIDTH || frameSettings.getFrameConfig().getScale() > 0f;
    }

    /**
     * @return whether a frame is chosen and its layer is in the layer list, so there is a frame to
     * edit
     */
    private boolean hasFrame() {
        if (frameSettings.getFrameConfig().isNone()) {
            return false;
        }
        layerListSettings.lockRead();
        try {
            List<?> layers = layerListSettings.getLayerList();
            return layers != null && layers.contains(frameSettings);
        } finally {
            layerListSettings.unlockRead();
        }
    }

    // Options

    private void onOptionClick(FocusBaseItem item) {
        switch (item.getMode()) {
            case OPTION_REPLACE:
                closeSlider();
                getStateHandler().getStateModel(UiStateMenu.class).pushToolById(REPLACEMENT_TOOL_ID);
                break;
            case OPTION_WIDTH:
            case OPTION_OPACITY:
                if (sliderOption == item.getMode() || !canEdit(item.getMode())) {
                    closeSlider();
                } else {
                    openSlider(item.getMode());
                }
                break;
            default:
                break;
        }
    }

    private void onQuickOptionClick(FocusBaseItem item) {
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
            case OPTION_REMOVE:
                frameSettings.setFrameConfig(FrameAsset.DEFAULT);
                saveLocalState();
                break;
            default:
                break;
        }
    }

    private static FocusBaseItem findOption(List<FocusBaseItem> options, int mode) {
        if (mode == NO_SLIDER) {
            return null;
        }
        for (FocusBaseItem option : options) {
            if (option.getMode() == mode) {
                return option;
            }
        }
        return null;
    }

    // Slider

    @Override
    public void onValueChanged(SeekSlider slider, float value) {
        switch (sliderOption) {
            case OPTION_WIDTH:
                frameSettings.setFrameScale(value);
                break;
            case OPTION_OPACITY:
                frameSettings.setFrameOpacity(value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekEnded(SeekSlider slider, float value) {
        saveLocalState();
    }

    private void openSlider(int option) {
        sliderOption = option;
        if (optionAdapter != null) {
            optionAdapter.setSelection(findOption(uiConfigFrame.getOptionList(), option));
        }
        if (seekSlider != null) {
            updateSliderValue();
            animateSlider(true);
        }
    }

    private void closeSlider() {
        boolean wasOpen = sliderOption != NO_SLIDER;
        sliderOption = NO_SLIDER;
        if (optionAdapter != null) {
            optionAdapter.setSelection((FocusBaseItem) null);
        }
        if (seekSlider != null && wasOpen) {
            animateSlider(false);
        }
    }

    private void animateSlider(boolean show) {
        sliderAnimator = startSliderAnimation(seekSlider, sliderAnimator, show);
    }

    // Panel animations

    @Override
    protected Animator createShowAnimator(View view) {
        return createSlideAnimator(view, true);
    }

    @Override
    protected Animator createExitAnimator(View view) {
        return createSlideAnimator(view, false);
    }
}
