/*
 * Holds the adjustment tool settings (which tools to show and whether to show a reset entry) and
 * writes them into the editor's UiConfigAdjustment option list through applyOn. When items is set,
 * the list is rebuilt from scratch: the reset option comes first unless it is turned off, then one
 * AdjustmentOption per tool in array order. When items is null, the existing list is kept, and
 * only the reset entry is removed if showResetButton is explicitly false. A NoClassDefFoundError
 * raised while applying is swallowed, so applyOn then leaves the settings as they were.
 */
package ly.img.android.sdk.config;

import option.AdjustmentOption;

import res.Drawables;

import adjustment.AdjustmentIcons;
import adjustment.OptionIds;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import common.OptionList;

import state.SavedState;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

/**
 * This config allow to configure the adjustment tool
 */
public final class Adjustment {
    /**
     * Null means the tool keeps its existing option list; a non-null array, even an empty one,
     * replaces it.
     */
    public AdjustmentTool[] items;
    /**
     * Tri-state: null and TRUE both show the reset entry; only Boolean.FALSE hides it.
     */
    public Boolean showResetButton;

    /**
     * Returns the configuration value for: Displayed adjustment filter
     */
    public final AdjustmentTool[] getItems() {
        return items;
    }

    /**
     * The array of adjustment options displayed in the tool
     *
     * @see AdjustmentTool
     * @see AdjustmentTool#EXPOSURE
     * @see AdjustmentTool#HIGHLIGHTS
     * @see AdjustmentTool#SHADOWS
     * @see AdjustmentTool#WHITES
     * @see AdjustmentTool#BLACKS
     * @see AdjustmentTool#CLARITY
     * @see AdjustmentTool#SHARPNESS
     * @see AdjustmentTool#BRIGHTNESS
     * @see AdjustmentTool#SATURATION
     * @see AdjustmentTool#CONTRAST
     * @see AdjustmentTool#GAMMA
     * @see AdjustmentTool#TEMPERATURE
     */
    public final void setItems(AdjustmentTool[] adjustmentToolList) {
        items = adjustmentToolList;
    }

    /**
     * Returns the configuration value for: Displayed reset button in adjustment filter?
     */
    public final Boolean getShowResetButton() {
        return showResetButton;
    }

    /**
     * Should the reset button displayed in the tool?
     */
    public final void setShowResetButton(Boolean showResetButton) {
        this.showResetButton = showResetButton;
    }

    /**
     * Reads the UiConfigAdjustment model from the saved state and changes its option list in
     * place, so the caller sees the result through settingsList.
     */
    public final void applyOn(SavedState settingsList) {
        try {
            UiConfigAdjustment editorSettings = (UiConfigAdjustment) settingsList.getStateModel(UiConfigAdjustment.class);

            final OptionList optionList = editorSettings.getOptionList();
            final AdjustmentTool[] items = getItems();

            if (items != null) {
                // Clearing first makes the configured array the whole list; for example, items =
                // [GAMMA] with a null showResetButton yields exactly [reset, gamma].
                optionList.clear();

                // Checking against FALSE, rather than TRUE, is what lets an unset value default to
                // showing the reset entry.
                if (!Boolean.FALSE.equals(getShowResetButton())) {
                    optionList.add(
                            new AdjustmentOption(14, OptionIds.resetId, ImageSource.create(Drawables.resetIcon))
                    );
                }

                // Options are added in array order and duplicates are not filtered, so a tool
                // listed twice appears twice.
                for (AdjustmentTool tool : items) {

                    AdjustmentOption option;
                    // Each case pairs a numeric mode with the tool's option id and icon; mode 14
                    // is kept for the reset entry, which ResetOptionFilter relies on.
                    switch (tool) {
                        case BLACKS:
                            option = new AdjustmentOption(12, OptionIds.blacksId,
                                    ImageSource.create(AdjustmentIcons.blacksIcon));
                            break;
                        case BRIGHTNESS:
                            option = new AdjustmentOption(7, OptionIds.brightnessId,
                                    ImageSource.create(AdjustmentIcons.brightnessIcon));
                            break;
                        case CLARITY:
                            option = new AdjustmentOption(4, OptionIds.clarityId,
                                    ImageSource.create(AdjustmentIcons.clarityIcon));
                            break;
                        case CONTRAST:
                            option = new AdjustmentOption(5, OptionIds.contrastId,
                                    ImageSource.create(AdjustmentIcons.contrastIcon));
                            break;
                        case EXPOSURE:
                            option = new AdjustmentOption(10, OptionIds.exposureId,
                                    ImageSource.create(AdjustmentIcons.exposureIcon));
                            break;
                        case GAMMA:
                            option = new AdjustmentOption(3, OptionIds.gammaId,
                                    ImageSource.create(AdjustmentIcons.gammaIcon));
                            break;
                        case HIGHLIGHTS:
                            option = new AdjustmentOption(9, OptionIds.highlightsId,
                                    ImageSource.create(AdjustmentIcons.highlightsIcon));
                            break;
                        case SATURATION:
                            option = new AdjustmentOption(6, OptionIds.saturationId,
                                    ImageSource.create(AdjustmentIcons.saturationIcon));
                            break;
                        case SHADOWS:
                            option = new AdjustmentOption(11, OptionIds.shadowsId,
                                    ImageSource.create(AdjustmentIcons.shadowsIcon));
                            break;
                        case SHARPNESS:
                            option = new AdjustmentOption(15, OptionIds.sharpnessId,
                                    ImageSource.create(AdjustmentIcons.sharpnessIcon));
                            break;
                        case TEMPERATURE:
                            option = new AdjustmentOption(8, OptionIds.temperatureId,
                                    ImageSource.create(AdjustmentIcons.temperatureIcon));
                            break;
                        case WHITES:
                            option = new AdjustmentOption(13, OptionIds.whitesId,
                                    ImageSource.create(AdjustmentIcons.whitesIcon));
                            break;
                        default:
                            // Not reached by any current constant; it is thrown only if a constant
                            // is added to AdjustmentTool without a case here.
                            throw new NoWhenBranchMatchedException();
                    }
                    optionList.add(option);
                }
            } else if (Boolean.FALSE.equals(getShowResetButton())) {
                // Removes every entry whose mode is 14 and leaves the default tools in place.
                CollectionsKt.removeAll(optionList, ResetOptionFilter.INSTANCE);
            }

        } catch (NoClassDefFoundError ignore) {
            // do nothing
        }
    }
}
