/*
 * Drives the sticker options panel for the active or selected image sticker layer. onAttached
 * binds the slider and both lists, then calls refresh. refresh loads that layer into
 * stickerSettings, derives optionsEnabled, rebuilds the filtered option list and closes any slider
 * mode. Clicks from either list reach onItemClick, which edits the layer and saves history, pushes
 * or replaces a menu tool, or picks a slider mode that setActiveMode and animateSeekBar display.
 * Slider moves write straight to the layer, and the end of a drag saves history and re-checks
 * optionsEnabled. Methods that touch views or adapters need onAttached to have run first.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import adapter.EntityAdapter;

import common.OptionsStickerState;

import asset.StickerAsset;

import entity.EntityList;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.ViewHideListener;

import mode.ActiveMode;

import option.ColorOption;
import options.CheckableOption;
import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;

import state.StateHandler;

import sticker.R;

/**
 * This is the sticker panel
 */
public class StickerOptionToolPanel extends AbstractToolPanel implements EntityAdapter.OnItemClickListener<FocusBaseItem>, SeekSlider.SeekListener {

    public static final int layoutResource = R.layout.imgly_panel_tool_sticker;

    /**
     * Both models are fetched once in the constructor. layerList supplies the active or selected
     * layer, and uiConfig supplies the full option and quick option item lists.
     */
    public final LayerListSettings layerList;
    public final UiConfigSticker uiConfig;

    /**
     * The slider mode in use, where NONE hides the slider. It also carries the min and max range
     * that animateSeekBar gives the slider.
     */
    public ActiveMode activeMode;

    /**
     * True only when the sticker config has a reset option and the layer's options state is YES.
     * StickerOptionFilter shows the mode-15 item only while this holds, and toggleOptionsEnabled
     * flips it later.
     */
    public boolean optionsEnabled;
    /**
     * The layer this panel edits. refresh sets it and onDetached clears it; while it is null the
     * getters return their fallback values and the setters do nothing.
     */
    public ImageStickerLayerSettings stickerSettings;
    public HorizontalListView optionsListView;
    public HorizontalListView quickOptionListView;
    public SeekSlider seekBar;

    /**
     * listAdapter shows optionList and quickListAdapter shows quickOptionList. This panel is the
     * click listener of both, so onItemClick receives items from either list.
     */
    public EntityAdapter listAdapter;
    public EntityList<FocusBaseItem> optionList;
    public EntityAdapter quickListAdapter;
    public ArrayList<FocusBaseItem> quickOptionList;
    /**
     * The slider animation that may still be running. animateSeekBar cancels it before starting a
     * new one, so two sets do not animate the same properties at once.
     */
    public AnimatorSet currentAnimator;

    public StickerOptionToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        layerList = (LayerListSettings) getStateHandler().getStateModel(LayerListSettings.class);
        uiConfig = (UiConfigSticker) getStateHandler().getStateModel(UiConfigSticker.class);
        activeMode = ActiveMode.NONE;
    }

    /**
     * Returns -1 when no sticker is loaded, otherwise the layer's colorize colour. setupOptionList
     * and updateOptionValues give this value to the mode-2 colour item.
     */
    public int getInkColorIndex() {
        SpriteLayerSettings sticker = stickerSettings;
        return sticker == null ? -1 : sticker.getColorizeColorCompat();
    }

    /**
     * Same as getInkColorIndex but returns the layer's solid colour, which goes to the mode-1
     * colour item.
     */
    public int getTintColorIndex() {
        SpriteLayerSettings sticker = stickerSettings;
        return sticker == null ? -1 : sticker.getSolidColorCompat();
    }

    public UiStateMenu getMenuState() {
        return (UiStateMenu) getStateHandler().getStateModel(UiStateMenu.class);
    }

    /**
     * Returns positive infinity when no sticker is loaded. getContrast, getOpacity and
     * getSaturation use the same fallback.
     */
    public float getBrightness() {
        SpriteLayerSettings sticker = stickerSettings;
        return sticker == null ? Float.POSITIVE_INFINITY : sticker.getBrightness();
    }

    public float getContrast() {
        SpriteLayerSettings sticker = stickerSettings;
        return sticker == null ? Float.POSITIVE_INFINITY : sticker.getContrast();
    }

    /**
     * Null when no sticker is loaded. refresh treats a null config as options disabled and leaves
     * the option list as it was.
     */
    public StickerAsset getStickerConfig() {
        ImageStickerLayerSettings sticker = stickerSettings;
        return sticker == null ? null : sticker.getStickerConfig();
    }

    public float getOpacity() {
        SpriteLayerSettings sticker = stickerSettings;
        return sticker == null ? Float.POSITIVE_INFINITY : sticker.getOpacity();
    }

    public float getSaturation() {
        SpriteLayerSettings sticker = stickerSettings;
        return sticker == null ? Float.POSITIVE_INFINITY : sticker.getSaturation();
    }

    /**
     * Reads the layer list's active or selected layer. Any other layer type, or no layer at all,
     * yields null.
     */
    public final ImageStickerLayerSettings getCurrentStickerSettings() {
        AbsLayerSettings settings = layerList.getActiveOrSelectedLayer();
        return settings instanceof ImageStickerLayerSettings ? (ImageStickerLayerSettings) settings : null;
    }

    @Override
    public int getLayoutResource() {
        return layoutResource;
    }

    /**
     * Declares LayerListSettings as the only settings class in this panel's history list.
     */
    @Override
    public Class<? extends Settings<?>>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    /**
     * Both lists come from uiConfig. createOptionList wraps its items in an EntityList so that
     * setupOptionList can set a filter on it later.
     */
    public ArrayList<FocusBaseItem> createQuickOptionList() {
        return uiConfig.getQuickOptionList();
    }

    public EntityList<FocusBaseItem> createOptionList() {
        EntityList<FocusBaseItem> list = new EntityList<>();
        list.setItems(uiConfig.getOptionList());
        return list;
    }

    /**
     * Views are looked up and the adapters built before refresh runs. This order matters because
     * refresh leads to setupOptionList and animateSeekBar, which use optionList, listAdapter and
     * seekBar.
     */
    @Override
    public void onAttached(Context context, View panelView) {
        super.onAttached(context, panelView);

        seekBar = (SeekSlider) panelView.findViewById(R.id.seekBar);
        optionsListView = (HorizontalListView) panelView.findViewById(ly.img.android.pesdk.ui.R.id.optionList);
        optionsListView.setAnimated(false);
        quickOptionListView = (HorizontalListView) panelView.findViewById(R.id.quickOptionList);
        seekBar.setOnSeekBarChangeListener(this);
        // The slider starts hidden at 0 on a -1 to 1 range. animateSeekBar later animates the
        // range, value and alpha away from these starting values.
        seekBar.setRange(-1f, 1f);
        seekBar.setAlpha(0f);
        seekBar.setValue(0f);
        // The slider and quick list start shifted down by the slider height, which matches the
        // hidden position used in animateSeekBar. The height is the one the layout gives, as the
        // slider is not measured before the first animateSeekBar.
        seekBar.setTranslationY(seekBar.getLayoutParams().height);
        quickOptionListView.setTranslationY(seekBar.getLayoutParams().height);

        listAdapter = new EntityAdapter();
        optionList = createOptionList();

        listAdapter.setOnItemClickListener(this);
        listAdapter.setEntityList(optionList);
        optionsListView.setAdapter(listAdapter);

        quickListAdapter = new EntityAdapter();
        quickOptionList = createQuickOptionList();

        quickListAdapter.setEntityList(quickOptionList);
        quickListAdapter.setOnItemClickListener(this);
        quickOptionListView.setAdapter(quickListAdapter);

        refresh();
    }

    /**
     * Clears the edited layer's active flag before the base class detaches, so the layer does not
     * keep that flag after the panel goes.
     */
    @Override
    public int onBeforeDetach(View panelView, boolean applyChanges) {
        AbsLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            sticker.setActiveAndNotify(false);
        }
        return super.onBeforeDetach(panelView, applyChanges);
    }

    /**
     * Drops the layer reference; the next refresh looks the layer up again.
     */
    @Override
    public void onDetached() {
        stickerSettings = null;
    }

    /**
     * Dispatches on the item mode. Cases that return do their own work and leave activeMode as it
     * is, except mode 15, which first closes the slider and then resets the sticker. Cases that
     * break end in setActiveMode. Modes 10 to 13 pick a slider mode, and picking the same one
     * twice closes it: two clicks on mode 10 go CONTRAST, then NONE.
     */
    @Override
    public void onItemClick(FocusBaseItem entity) {
        ActiveMode mode;
        switch (entity.getMode()) {
            case 0:
                openSelectionMenu();
                return;
            case 1:
                openTintColorPicker();
                mode = ActiveMode.NONE;
                break;
            case 2:
                openInkColorPicker();
                mode = ActiveMode.NONE;
                break;
            case 3:
                setStickerFlipped(false);
                mode = ActiveMode.NONE;
                break;
            case 4:
                setStickerFlipped(true);
                mode = ActiveMode.NONE;
                break;
            case 5:
                mirrorSticker();
                return;
            case 6:
                bringStickerToFront();
                mode = ActiveMode.NONE;
                break;
            case 7:
                deleteSticker();
                return;
            case 8:
                redoLocalState();
                return;
            case 9:
                undoLocalState();
                return;
            case 10:
                mode = ActiveMode.CONTRAST;
                break;
            case 11:
                mode = ActiveMode.SATURATION;
                break;
            case 12:
                mode = ActiveMode.BRIGHTNESS;
                break;
            case 13:
                mode = ActiveMode.OPACITY;
                break;
            case 14:
                openSelectionMenuState();
                mode = ActiveMode.NONE;
                break;
            case 15:
                setActiveMode(ActiveMode.NONE);
                resetStickerState();
                return;
            case 16:
                openSpriteDurationPicker();
                return;
            default:
                return;
        }
        setActiveMode(mode);
    }

    /**
     * Set the current {@link #activeMode}. If the activeMode is already active will close only active mode.For the
     * current selected sticker option.
     *
     * @param mode the mode that should be set
     */
    public final void setActiveMode(ActiveMode mode) {
        // refresh calls this with NONE. If the mode is already NONE, the list selection is
        // cleared; otherwise only the mode changes. Either way, animateSeekBar moves the slider to
        // the new state.
        if (activeMode == mode) {
            activeMode = ActiveMode.NONE;
            listAdapter.setSelectedItem(null);
        } else {
            activeMode = mode;
        }
        animateSeekBar();
    }

    /**
     * Replaces this panel with the sticker selection tool. openSelectionMenuState instead pushes
     * that tool on top of this panel.
     */
    public void openSelectionMenu() {
        getMenuState().replaceToolById("imgly_tool_sticker_selection");
    }

    public void openSelectionMenuState() {
        getMenuState().pushToolById("imgly_tool_sticker_selection");
    }

    /**
     * The quick list is visible only while this panel is the menu's current panel. INVISIBLE keeps
     * its layout space.
     */
    public void updateQuickListVisibility(UiStateMenu menuState) {
        quickOptionListView.setVisibility(menuState.getCurrentPanel() == this ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Saves history only when the current tool's panel class is exactly this panel's runtime
     * class.
     */
    public void onMenuStateChanged(UiStateMenu menuState) {
        if (menuState.getCurrentToolData().panelClass == getClass()) {
            saveLocalState();
        }
    }

    public void openTintColorPicker() {
        showTintColorPicker();
    }

    public void openInkColorPicker() {
        showInkColorPicker();
    }

    public void showTintColorPicker() {
        getMenuState().pushToolById("imgly_tool_sticker_tint_color");
    }

    public void showInkColorPicker() {
        getMenuState().pushToolById("imgly_tool_sticker_ink_color");
    }

    /**
     * Saves history before pushing the duration tool, so the edits made here are recorded first.
     */
    public void openSpriteDurationPicker() {
        saveLocalState();
        getMenuState().pushToolById("imgly_tool_sprite_duration");
    }

    /**
     * Reads the layer value for the active mode, then animates range, value, alpha and vertical
     * offset together over 300 ms. NONE animates to value 0, alpha 0 and an offset equal to the
     * slider's layout height, which is its hidden position.
     */
    public void animateSeekBar() {
        float value;
        switch (activeMode) {
            case CONTRAST:
                // positive contrast is shown on the slider at half scale
                value = getContrast();
                // For example, a contrast of 0.8 puts the slider at 0.4, and onValueChanged
                // doubles it back.
                if (value > 0f) {
                    value /= 2f;
                }
                break;
            case BRIGHTNESS:
                value = getBrightness();
                break;
            case SATURATION:
                value = getSaturation();
                break;
            case OPACITY:
                value = getOpacity();
                break;
            case NONE:
                value = 0f;
                break;
            default:
                // Any ActiveMode value not listed here fails fast.
                throw new IllegalStateException();
        }

        boolean active = activeMode != ActiveMode.NONE;

        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // The quick list moves together with the slider, starting from the slider's current
        // offset.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(seekBar, "min", seekBar.getMin(), activeMode.minValue),
                ObjectAnimator.ofFloat(seekBar, "max", seekBar.getMax(), activeMode.maxValue),
                ObjectAnimator.ofFloat(seekBar, "value", seekBar.getValue(), value),
                ObjectAnimator.ofFloat(seekBar, "alpha", seekBar.getAlpha(), active ? 1f : 0f),
                ObjectAnimator.ofFloat(seekBar, "translationY", seekBar.getTranslationY(), active ? 0f : seekBar.getLayoutParams().height),
                ObjectAnimator.ofFloat(quickOptionListView, "translationY", seekBar.getTranslationY(), active ? 0f : seekBar.getLayoutParams().height)
        );
        // Shows the slider when the animation starts. Unless the animation is cancelled, the end
        // handler hides the slider again if its alpha reached 0. A cancelled set leaves visibility
        // to the set that replaced it.
        animatorSet.addListener(new Animator.AnimatorListener() {

            public boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                seekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    seekBar.setVisibility(seekBar.getAlpha() == 0f ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        animatorSet.setDuration(300L);
        currentAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Flips optionsEnabled only when it disagrees with the layer's options state (YES but off, or
     * NO but on). It then re-runs the list filter so the mode-15 item appears or disappears. A
     * null sticker, or any other state, changes nothing.
     */
    public void toggleOptionsEnabled() {
        if (stickerSettings != null && stickerSettings.getOptionsState() == OptionsStickerState.YES && !optionsEnabled
                || stickerSettings != null && stickerSettings.getOptionsState() == OptionsStickerState.NO && optionsEnabled) {
            optionsEnabled = !optionsEnabled;
            optionList.applyFilter();
        }
    }

    /**
     * Does nothing without a sticker; otherwise it resets the layer and records the change in
     * history.
     */
    public void resetStickerState() {
        ImageStickerLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            sticker.reset();
            saveLocalState();
        }
    }

    /**
     * This setter and the three that follow write to the layer only when one is loaded, and they
     * save no history. onSeekEnded saves it once the drag ends.
     */
    public void setBrightness(float brightness) {
        SpriteLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            sticker.setBrightness(brightness);
        }
    }

    public void setContrast(float contrast) {
        SpriteLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            sticker.setContrast(contrast);
        }
    }

    public void setOpacity(float opacity) {
        SpriteLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            sticker.setOpacity(opacity);
        }
    }

    public void setSaturation(float saturation) {
        SpriteLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            sticker.setSaturation(saturation);
        }
    }

    @Override
    public void onValueChanged(SeekSlider bar, float value) {
        switch (activeMode) {
            case BRIGHTNESS:
                setBrightness(value / 1f);
                break;
            case OPACITY:
                setOpacity(value / 1f);
                break;
            case SATURATION:
                setSaturation(value / 1f);
                break;
            case CONTRAST:
                setContrast(value > 0 ? value * 2 : value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekEnded(SeekSlider bar, float value) {
        saveLocalState();
        toggleOptionsEnabled();
    }

    @Override
    public void refresh() {
        // Reloads the layer and its options. Without a sticker config, the option list keeps its
        // previous items and filter, but the slider is still closed at the end.
        stickerSettings = getCurrentStickerSettings();
        StickerAsset config = getStickerConfig();
        optionsEnabled = config != null && config.hasResetOption()
                && stickerSettings != null && stickerSettings.getOptionsState() == OptionsStickerState.YES;

        StickerAsset stickerConfig = getStickerConfig();
        if (stickerConfig != null) {
            setupOptionList(stickerConfig);
        }

        setActiveMode(ActiveMode.NONE);
    }

    /**
     * Builds the allowed mode ids from the config: 13, 14 and 16 always, 15 when a reset option
     * exists, then 2, 1 or 10 to 12 depending on the option mode. For an ADJUSTMENT_OPTIONS config
     * with reset, the set is 14, 13, 16, 15, 12, 10, 11. A null or unknown option mode throws.
     */
    public void setupOptionList(StickerAsset config) {
        ArrayList<Integer> filter = new ArrayList<>();
        filter.add(14);
        filter.add(13);
        filter.add(16);
        if (config.hasResetOption()) {
            filter.add(15);
        }

        StickerAsset.OptionMode optionMode = config.getOptionMode();
        if (optionMode == null) {
            throw new RuntimeException("Not supported option mode");
        }
        switch (optionMode) {
            case COLORIZED_STICKER:
                filter.add(2);
                break;
            case SOLID_STICKER:
                filter.add(1);
                break;
            case ADJUSTMENT_OPTIONS:
                filter.add(12);
                filter.add(10);
                filter.add(11);
                break;
            case NO_OPTIONS:
                break;
            default:
                throw new RuntimeException("Not supported option mode");
        }

        // Items are reloaded from uiConfig before the new filter is set, so each call starts from
        // the full list.
        optionList.setItems(uiConfig.getOptionList());
        optionList.setFilter(new StickerOptionFilter(filter, this));

        // Colour items take the layer's current colours: mode 2 takes the colorize colour and mode
        // 1 the solid colour, or -1 when there is no sticker.
        for (FocusBaseItem item : optionList) {
            if (item instanceof ColorOption) {
                if (item.getMode() == 2) {
                    ((ColorOption) item).setColor(getInkColorIndex());
                } else if (item.getMode() == 1) {
                    ((ColorOption) item).setColor(getTintColorIndex());
                }
            }
        }
    }

    /**
     * Moves the layer to the top of the layer list and saves history; without a sticker nothing
     * changes.
     */
    public void bringStickerToFront() {
        ImageStickerLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            layerList.bringToFront(sticker);
            saveLocalState();
        }
    }

    /**
     * Removes the layer, then calls saveEndState rather than the saveLocalState used by the other
     * edits here.
     */
    public void deleteSticker() {
        ImageStickerLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            layerList.removeLayer(sticker);
            saveEndState();
        }
    }

    /**
     * Flips vertically when asked, otherwise horizontally. History is saved even when no sticker
     * is loaded.
     */
    public void setStickerFlipped(boolean vertical) {
        SpriteLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            if (vertical) {
                sticker.flipVertical();
            } else {
                sticker.flipHorizontal();
            }
        }
        saveLocalState();
    }

    /**
     * Rotates the layer by the negative of the image's total rotation; for example, a total of 90
     * turns the sticker by -90. History is saved even without a sticker.
     */
    public void mirrorSticker() {
        SpriteLayerSettings sticker = stickerSettings;
        if (sticker != null) {
            sticker.rotate(-getStateHandler().getStateModel(TransformSettings.class).getTotalRotation());
        }
        saveLocalState();
    }

    /**
     * Enables mode 8 only when a redo step exists and mode 9 only when an undo step exists. Every
     * toggle item is refreshed in the quick adapter, whatever its mode.
     */
    public void updateUndoRedoStates(HistoryState historyState) {
        for (FocusBaseItem item : quickOptionList) {
            if (item instanceof ToggleOption) {
                ToggleOption toggleOption = (ToggleOption) item;

                if (toggleOption.getMode() == 8 || toggleOption.getMode() == 9) {
                    toggleOption.setEnabled(toggleOption.getMode() == 8 && historyState.canRedo(1) || toggleOption.getMode() == 9 && historyState.canUndo(1));
                }
                quickListAdapter.updateItem(item);
            }
        }
    }

    /**
     * Each toggle item in the quick list is refreshed in the adapter, even when its state did not
     * change.
     */
    public void updateQuickOptionStates() {
        for (FocusBaseItem item : quickOptionList) {
            if (item instanceof ToggleOption) {
                ToggleOption toggleOption = (ToggleOption) item;

                if (toggleOption.getMode() == 6) {
                    // To front (mode 6) is disabled while the current layer is the top one.
                    toggleOption.setEnabled(!layerList.isTopLayer(layerList.getActiveOrSelectedLayer()));
                }
                quickListAdapter.updateItem(item);
            }
        }
    }

    /**
     * Copies the layer's current colours into the colour items and marks them dirty so the adapter
     * redraws them. Does nothing without a sticker.
     */
    public void updateOptionValues() {
        if (stickerSettings != null) {
            for (FocusBaseItem item : optionList) {
                if (item instanceof ColorOption) {
                    if (item.getMode() == 2) {
                        ((ColorOption) item).setColor(getInkColorIndex());
                        item.setDirtyFlag(true);
                        listAdapter.updateItem(item);
                    } else if (item.getMode() == 1) {
                        ((ColorOption) item).setColor(getTintColorIndex());
                        item.setDirtyFlag(true);
                        listAdapter.updateItem(item);
                    }
                }
            }
            // A new colour, or a reset, may change whether the reset option is offered.
            toggleOptionsEnabled();
        }
    }

    /**
     * Sets the first mode-15 item to the layer's colorized flag and stops there. A mode-15 item
     * that is not checkable is still refreshed in the adapter.
     */
    public void updateColorizeOption() {
        for (FocusBaseItem item : optionList) {
            if (item.getMode() != 15) {
                continue;
            }
            if (item instanceof CheckableOption) {
                ((CheckableOption) item).setChecked(stickerSettings != null && stickerSettings.isColorized());
            }
            listAdapter.updateItem(item);
            break;
        }
    }

    /**
     * refresh already ends in animateSeekBar through setActiveMode. This call starts the slider
     * animation again, cancelling the one refresh began.
     */
    public void refreshAndAnimate() {
        refresh();
        animateSeekBar();
    }

    /**
     * Fades both lists in. The options list rises from its own height to 0, while the quick list
     * ends at the slider's layout height, the same hidden offset onAttached sets. ViewHideListener
     * receives both views.
     */
    @Override
    public Animator createShowAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.getHeight(), 0f),
                ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.getHeight() / 2.0F, seekBar.getLayoutParams().height)
        );
        animatorSet.addListener(new ViewHideListener(optionsListView, new View[]{quickOptionListView}));
        animatorSet.setDuration(300L);
        return animatorSet;
    }

    /**
     * Fades the whole panel out while sliding it down by the options list height, over 300 ms.
     */
    @Override
    public Animator createExitAnimator(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.getHeight())
        );
        animatorSet.addListener(new ViewHideListener(panelView));
        animatorSet.setDuration(300L);
        return animatorSet;
    }
}
