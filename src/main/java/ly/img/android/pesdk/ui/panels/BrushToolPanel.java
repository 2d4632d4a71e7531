/*
 * Runs the brush tool panel: two lists of options (quick options and brush options) report clicks
 * to onItemClick, which sets the shared mode field and slides a SeekSlider in for size or hardness
 * or out otherwise. Slider moves are written to BrushSettings in onValueChanged and mirrored in a
 * preview view that applyBrushSize fades in, while a DelayedTrigger calls back into onTrigger to
 * fade it out again. History and layer changes reach updateHistoryState and updateLockState, which
 * enable or disable toggle options and rebind them. Views, adapters and the trigger are created in
 * onAttached, so the other view methods rely on attach having run first.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EntityAdapter;

import brush.BrushIds;

import brushui.BrushLayouts;

import java.util.ArrayList;

import listeners.SliderHideListener;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.BrushToolPreviewView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.DelayedTrigger;
import ly.img.android.pesdk.utils.ViewHideListener;

import options.BrushOption;
import options.ColorOption;
import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;

import state.StateHandler;

/**
 * The panel is its own listener three times over: both option adapters send clicks here, the
 * slider sends value changes here, and the preview trigger calls onTrigger here.
 */
public class BrushToolPanel extends AbstractToolPanel implements EntityAdapter.Listener < FocusBaseItem >, SeekSlider.SeekListener, DelayedTrigger.Listener < BrushToolPanel.PreviewPopupId > {

    public static final int layoutResource = BrushLayouts.brushPanel;
    public BrushSettings brushSettings;
    public EditorShowState showState;
    public UiConfigBrush uiConfig;
    public LayerListSettings layerSettings;
    public RecyclerView optionsView;
    public View previewContainer;
    public BrushToolPreviewView previewView;
    public SeekSlider slider;
    public RecyclerView optionList;
    /**
     * Created in onAttached; applyBrushSize hands it a delay and its callback fades the preview
     * out.
     */
    public DelayedTrigger < PreviewPopupId > popupController;
    public EntityAdapter quickOptionAdapter;
    /**
     * Stays null until onAttached finds the quick option list; updateHistoryState and
     * updateLockState return early while it is null.
     */
    public ArrayList < FocusBaseItem > quickOptions;
    public EntityAdapter brushOptionAdapter;
    public ArrayList < BrushOption > brushOptions;

    /**
     * Kept across detach and attach; onAttached reopens the slider and reselects the matching
     * brush option when this is not NONE.
     */
    public BrushMode mode = BrushMode.NONE;

    public BrushToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        uiConfig = stateHandler.getStateModel(UiConfigBrush.class);
        showState = stateHandler.getState(EditorShowState.class);
        layerSettings = getStateHandler().getStateModel(LayerListSettings.class);
        brushSettings = stateHandler.getStateModel(BrushSettings.class);
        // Seeds the default color only when none is set, so a color chosen earlier is kept.
        if (!brushSettings.hasBrushColor()) {
            brushSettings.setBrushColor(uiConfig.getDefaultColor());
        }

    }

    /**
     * Posted from onAttached so it runs after layout, when the slider's height is known; it moves
     * slider and option list down by that height, the same end state animateSliderForMode animates
     * to when no slider mode is active.
     */
    private void hideSliderOffscreen() {
        slider.setAlpha(0.0f);
        slider.setVisibility(View.INVISIBLE);
        slider.setTranslationY(slider.getHeight());
        optionList.setTranslationY(slider.getHeight());
    }

    public void fadeOutPreview() {
        // Nothing happens if the preview is already hidden; the fade starts from the current
        // alpha, so a half-faded preview does not jump.
        if (previewContainer.getVisibility() == View.VISIBLE) {
            @NonNull AnimatorSet showAnimatorSet = new AnimatorSet();
            showAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(previewContainer, "alpha", previewContainer.getAlpha(), 0.0f)
            );
            showAnimatorSet.addListener(new ViewHideListener(previewContainer));
            showAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE, not just transparent, is what applyBrushSize checks to decide whether
                    // to fade the preview in again.
                    BrushToolPanel.this.previewContainer.setVisibility(View.GONE);
                }
            });

            showAnimatorSet.setDuration(300);
            showAnimatorSet.start();
        }
    }

    public void updateHistoryState(HistoryState historyState) {
        if (quickOptions != null) {
            // Every toggle option is rebound, even those whose enabled state is not touched here.
            for (FocusBaseItem option : quickOptions) {
                if (option instanceof ToggleOption) {
                    ToggleOption toggleOption = (ToggleOption) option;
                    // mode 2 is redo, mode 3 is undo
                    if (toggleOption.getMode() == 2 || toggleOption.getMode() == 3) {
                        // For example, an undo toggle (mode 3) while canUndo(1) is false becomes
                        // disabled, and a redo toggle (mode 2) follows canRedo(1) the same way.
                        toggleOption.setEnabled(
                            toggleOption.getMode() == 2 && historyState.canRedo(1)
                                || toggleOption.getMode() == 3 && historyState.canUndo(1)
                        );
                    }
                    quickOptionAdapter.notifyItemChanged(toggleOption);
                }
            }
        }
    }

    @Override
    public void onItemClick(FocusBaseItem item) {
        // Size and hardness work as toggles: clicking the active one calls resetMode and returns
        // early, since resetMode already animates the slider. Undo, redo and clear keep the
        // current mode, so the slider stays where it is; every other path ends in
        // animateSliderForMode.
        switch (item.getMode()) {
            case 3: // undo
                undoLocalState();
                break;
            case 2: // redo
                redoLocalState();
                break;
            case 7: // clear
                clearStrokes();
                saveLocalState();
                break;
            case 1: // size
                if (mode == BrushMode.SIZE) {
                    resetMode();
                    return;
                }
                mode = BrushMode.SIZE;
                break;
            case 5: // hardness
                if (mode == BrushMode.HARDNESS) {
                    resetMode();
                    return;
                }
                mode = BrushMode.HARDNESS;
                break;
            case 4: // color
                openColorMenu();
                // The mode is set to NONE so the slider slides away while the color tool is
                // pushed.
                mode = BrushMode.NONE;
                break;
            // Mode 6 resets the slider, moves the brush layer above all other layers, then saves
            // local state.
            case 6:
                resetMode();
                bringBrushLayerToFront();
                saveLocalState();
                break;
        }
        animateSliderForMode();
    }

    public void updateLockState() {
        if (quickOptions != null) {
            for (FocusBaseItem option : quickOptions) {
                if (option instanceof ToggleOption) {
                    ToggleOption toggleOption = (ToggleOption) option;
                    // Mode 6 brings the brush layer to the front, so it is off while the layer is
                    // on top.
                    if (toggleOption.getMode() == 6) {
                        // For example, once the brush layer is the top layer, isTopLayer returns
                        // true and the toggle is disabled.
                        toggleOption.setEnabled(!layerSettings.isTopLayer(brushSettings));
                    }
                    quickOptionAdapter.notifyItemChanged(toggleOption);
                }
            }
        }
    }

    @Override
    public void onTrigger(PreviewPopupId trigger) {
        fadeOutPreview();
    }

    public void onMenuStateChanged(UiStateMenu menu) {
        // Saves only while the current tool is this panel or the brush color panel; other menu
        // changes are ignored.
        if (menu.getCurrentToolData().panelClass == this.getClass()
            || menu.getCurrentToolData().panelClass == ColorOptionBrushToolPanel.class) {

            saveLocalState();
        }
    }

    public void openColorMenu() {
        getStateHandler().getStateModel(UiStateMenu.class).pushToolById("imgly_tool_brush_color");
    }

    public void applyBrushSize() {
        Rect imgRect = showState.getImageRect();
        // The brush size is a fraction of the image's shorter side at the current scale, so the
        // preview shows the brush as large as it paints on the stage. For example, an 800x600
        // rect at scale 2 gives 1200, and a size of 0.05 gives a 60 px brush.
        double size = Math.min(imgRect.width(), imgRect.height());

        float scale = showState.getScale();

        double shorterSideOnStage = size * scale;

        float brushSize = (float) (brushSettings.getBrushSize() * shorterSideOnStage);

        previewView.setSize(brushSize);
        previewView.setHardness(brushSettings.getBrushHardness());
        previewView.setColor(brushSettings.getColorOrDefault());
        previewView.updatePreview();

        // The preview only fades in from GONE; its alpha is set to 0 before it turns visible so it
        // does not flash at full opacity.
        if (previewContainer.getVisibility() == View.GONE) {
            previewContainer.setVisibility(View.VISIBLE);
            previewContainer.setAlpha(0.0f);
            @NonNull AnimatorSet showAnimatorSet = new AnimatorSet();
            showAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(previewContainer, "alpha", 0.0f, 1.0f)
            );
            showAnimatorSet.addListener(new ViewHideListener(previewContainer));
            showAnimatorSet.setDuration(300);
            showAnimatorSet.start();
        }

        // Called on every size or hardness change, so the fade-out is scheduled anew each time the
        // value moves.
        popupController.trigger(1000);
    }

    public void updateColorOptions() {
        if (brushOptions == null) {
            return;
        }
        for (BrushOption item : brushOptions) {

            // Only mode-4 options (the color option, see onItemClick) show the brush color; others
            // are skipped.
            if (item.getMode() != 4) {
                continue;
            }

            if (item instanceof ColorOption) {
                int color = brushSettings.getColorOrDefault();
                ((ColorOption) item).setColor(color);
                // Rebinding makes the list show the new color.
                brushOptionAdapter.notifyItemChanged(item);
            }
        }
    }

    public void animateSliderForMode() {
        float sliderValue;
        float min = 0.0f;
        float max = 1.0f;
        int steps = 200;
        boolean useSlider = false;

        // Example for SIZE: a 800x600 image rect gives minRelative 600, so the floor is 1/600,
        // about 0.00167, keeping the smallest size at one image pixel at least unless the
        // configured minimum is higher. Hardness is floored at 0.01; NONE keeps the 0 to 1 range
        // and hides the slider.
        switch (mode) {
            case SIZE:
                useSlider = true;
                Rect imgRect = getStateHandler().getStateModel(EditorShowState.class).getImageRect();
                int minRelative = Math.min(imgRect.width(), imgRect.height());
                min = Math.max(uiConfig.getMinSize(), 1.0f / minRelative);
                max = uiConfig.getMaxSize();
                sliderValue = brushSettings.getBrushSize();
                steps = 120;
                break;
            case HARDNESS:
                useSlider = true;
                min = Math.max(uiConfig.getMinHardness(), 0.01f);
                max = uiConfig.getMaxHardness();
                sliderValue = brushSettings.getBrushHardness();
                steps = 255;
                break;
            default:
                sliderValue = 0.0f;
        }

        @NonNull AnimatorSet showAnimatorSet = new AnimatorSet();
        int actualSnapY = -1;


        if (useSlider) {
            // The percentage position is read before the range changes and written back after, so
            // the thumb keeps its relative place; the animator then moves the value from there to
            // the stored size or hardness.
            float sliderposition = slider.getPercentageProgress();
            slider.setSteps(steps);
            slider.setMin(min);
            slider.setMax(max);
            slider.setPercentageProgress(sliderposition);

            // The option list is animated from the slider's translation, not its own, so both move
            // as one; hideSliderOffscreen leaves them equal.
            showAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(slider, "value", slider.getValue(), sliderValue),
                ObjectAnimator.ofFloat(slider, "alpha", slider.getAlpha(), 1.0f),
                ObjectAnimator.ofFloat(slider, "translationY", slider.getTranslationY(), 0f),
                ObjectAnimator.ofFloat(optionList, "translationY", slider.getTranslationY(), 0f)
            );

            int[] locationList = new int[2];
            slider.getLocationOnScreen(locationList);

            // Subtracting the translation gives the slider's resting top on screen, even
            // mid-animation; the value stays -1 when the slider is being hidden.
            actualSnapY = (int) (locationList[1] - slider.getTranslationY());
        } else {
            showAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(slider, "alpha", slider.getAlpha(), 0.0f),
                ObjectAnimator.ofFloat(slider, "translationY", slider.getTranslationY(), slider.getHeight()),
                ObjectAnimator.ofFloat(optionList, "translationY", slider.getTranslationY(), slider.getHeight())
            );

        }

        updateStageOverlapping(actualSnapY);

        showAnimatorSet.addListener(new SliderHideListener(slider));
        showAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimatorSet.setDuration(300);
        showAnimatorSet.start();
    }

    @Override
    public void onValueChanged(SeekSlider seekSlider, float value) {
        // Writes happen only in SIZE or HARDNESS; in NONE, value changes leave the settings
        // untouched.
        switch (mode) {
            case SIZE:
                brushSettings.setBrushSize(value);
                applyBrushSize();
                break;
            case HARDNESS:
                brushSettings.setBrushHardness(value);
                applyBrushSize();
                break;
        }
    }

    @Override
    public void onSeekStarted(SeekSlider seekSlider, float seekTo) {}

    @NonNull
    @Override
    public Animator createExitAnimator(View view) {
        // Slides down by the options list's height rather than the panel's own height.
        @NonNull AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(
            ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f),
            ObjectAnimator.ofFloat(view, "translationY", 0, optionsView.getHeight())
        );
        showAnimatorSet.addListener(new ViewHideListener(view));
        showAnimatorSet.setDuration(300);
        return showAnimatorSet;
    }

    public ArrayList < FocusBaseItem > createQuickOptionList() {
        return uiConfig.getQuickOptions();
    }

    @NonNull
    @Override
    public Animator createShowAnimator(View view) {
        @NonNull AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(
            ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f),
            ObjectAnimator.ofFloat(view, "translationY", optionsView.getHeight(), 0)
        );
        showAnimatorSet.addListener(new ViewHideListener(view));
        // The show animation is instant when the current tool id is the brush tool itself and
        // takes 300 ms otherwise.
        showAnimatorSet.setDuration(
            "imgly_tool_brush".equals(
                getStateHandler()
                    .getState(UiStateMenu.class)
                    .getToolId()
            ) ? 0 : 300
        );
        return showAnimatorSet;
    }

    @Nullable
    @Override
    public Class < ? extends Settings > [] getHistorySettings() {
        // BrushSettings is the only settings class whose history this panel uses.
        return new Class[]{BrushSettings.class};
    }

    @Override
    public int getLayoutResource() {
        return layoutResource;
    }

    @Override
    public void onAttached(Context context, @NonNull View view) {
        super.onAttached(context, view);

        // The brush is marked active before the views are bound; onBeforeDetach clears the flag
        // again.
        brushSettings.setActiveAndNotify(true);

        slider = view.findViewById(BrushIds.seekBar);
        optionsView = view.findViewById(BrushIds.options);
        previewContainer = view.findViewById(BrushIds.previewContainer);
        optionList = view.findViewById(BrushIds.quickOptionList);

        previewView = view.findViewById(BrushIds.previewView);
        popupController = new DelayedTrigger < PreviewPopupId >
            (PreviewPopupId.BRUSH_PREVIEW_POPUP)
            .setListener(this);

        if (previewContainer != null) {
            previewContainer.setVisibility(View.GONE);
        }
        // The range and value are set before the listener is installed, so these calls do not
        // write into BrushSettings.
        if (slider != null) {
            slider.setAlpha(0.0f);
            slider.setMin(0.0f);
            slider.setMax(100.0f);
            slider.setValue(100.0f);
            slider.setOnSeekBarChangeListener(this);
            slider.post(this::hideSliderOffscreen);
        }

        if (optionList != null) {
            quickOptionAdapter = new EntityAdapter();
            quickOptions = createQuickOptionList();
            quickOptionAdapter.setItems(quickOptions);
            quickOptionAdapter.setListener(this);
            optionList.setAdapter(quickOptionAdapter);
        }

        if (optionsView != null) {
            this.brushOptions = getBrushOptions();
            brushOptionAdapter = new EntityAdapter();
            brushOptionAdapter.setItems(brushOptions);
            brushOptionAdapter.setListener(this);
            optionsView.setAdapter(brushOptionAdapter);
        }

        updateColorOptions();

        // Reopens the slider for a mode kept from before detaching and reselects the brush option
        // whose mode equals that mode's optionId.
        if (mode != BrushMode.NONE) {
            animateSliderForMode();
            for (BrushOption option : brushOptions) {
                if (option.getMode() == mode.optionId) {
                    brushOptionAdapter.setSelected(option);
                    break;
                }
            }
        }
    }

    @Override
    public int onBeforeDetach(View view, boolean deactivateFeature) {
        // Deactivated before the base class detaches.
        brushSettings.setActiveAndNotify(false);

        return super.onBeforeDetach(view, deactivateFeature);
    }

    @Override
    public void onDetached() {
        // Nothing to do here
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    public void bringBrushLayerToFront() {
        layerSettings.bringToFront(brushSettings);
    }

    /**
     * Clears the selected brush option, leaves slider mode and slides the slider out.
     */
    public void resetMode() {
        brushOptionAdapter.setSelected(null);
        mode = BrushMode.NONE;
        animateSliderForMode();
    }

    public ArrayList < BrushOption > getBrushOptions() {
        return uiConfig.getBrushOptionItems();
    }

    public void clearStrokes() {
        // Empties the painting of the brush settings.
        brushSettings.getPainting2().clear();
    }

    /**
     * Each optionId is the option mode that selects it: 1 for size, 5 for hardness, as in
     * onItemClick. NONE's 0 is never compared, since onAttached only searches options when the
     * mode is not NONE.
     */
    public enum BrushMode {
        NONE(0),
        SIZE(1),
        HARDNESS(5);

        public final int optionId;

        BrushMode(int optionId) {
            this.optionId = optionId;
        }
    }

    /**
     * Single key passed to the DelayedTrigger and handed back to onTrigger, which ignores it.
     */
    public enum PreviewPopupId {
        BRUSH_PREVIEW_POPUP;
    }
}
