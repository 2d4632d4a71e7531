/*
 * Holds the adjustment tool's configurable lists as delegated settings. Each property lives in a
 * PropertyDelegate and is read through getDelegateValue with its matching KProperty, so the index
 * each getter uses must stay in step with the order of delegatedProperties. The default lists come
 * from the static factory methods when the fields initialize. The settings are parcelable: CREATOR
 * rebuilds them through the Parcel constructor, and clone defers to ImglySettings.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import adjustment.AdjustmentIcons;
import adjustment.OptionIds;
import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;
import common.ItemLayouts;
import common.OptionList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import option.AdjustmentOption;
import res.DrawableIds;
import res.Drawables;

/**
 * Holds the lists of the adjustment tool: the options (reset and one entry per colour
 * adjustment, which the slider then edits) and the quick options (undo and redo).
 */
public class UiConfigAdjustment extends ImglySettings {
    /**
     * Defaults to reset followed by all twelve adjustments.
     */
    public final ImglySettings.SettingItem optionListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultOptionList(), OptionList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Defaults to undo and redo.
     */
    public final ImglySettings.SettingItem quickOptionListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultQuickOptionList(), DataSourceArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * getOptionList uses entry 0 and getQuickOptionList entry 1.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigAdjustment.class, "optionList", "getOptionList()Lcommon/OptionList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigAdjustment.class, "quickOptionList", "getQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0))
    };
    /**
     * Required by Parcelable; it rebuilds the settings from a parcel that ImglySettings wrote.
     */
    public static final Parcelable.Creator<UiConfigAdjustment> CREATOR = new Parcelable.Creator<UiConfigAdjustment>() {
        @Override
        public UiConfigAdjustment createFromParcel(Parcel source) {
            return new UiConfigAdjustment(source);
        }

        @Override
        public UiConfigAdjustment[] newArray(int size) {
            // Only allocates the array; its entries stay null.
            return new UiConfigAdjustment[size];
        }
    };

    /**
     * Restores the stored values through the ImglySettings parcel constructor.
     */
    public UiConfigAdjustment(Parcel parcel) {
        super(parcel);
    }

    /**
     * Starts from the default lists.
     */
    public UiConfigAdjustment() {
    }

    /**
     * Builds a fresh list on every call, so two settings instances never share the same list
     * object.
     */
    private static OptionList<AdjustmentOption> createDefaultOptionList() {
        OptionList<AdjustmentOption> list = new OptionList<>();
        // Reset comes first and uses the general reset icon rather than one of the adjustment
        // icons.
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_RESET, OptionIds.resetId, ImageSource.create(Drawables.resetIcon)));
        // Each entry pairs the panel's option constant, which names what the slider edits, with a
        // view id and an icon.
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_BRIGHTNESS, OptionIds.brightnessId, ImageSource.create(AdjustmentIcons.brightnessIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_CONTRAST, OptionIds.contrastId, ImageSource.create(AdjustmentIcons.contrastIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_SATURATION, OptionIds.saturationId, ImageSource.create(AdjustmentIcons.saturationIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_CLARITY, OptionIds.clarityId, ImageSource.create(AdjustmentIcons.clarityIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_SHADOWS, OptionIds.shadowsId, ImageSource.create(AdjustmentIcons.shadowsIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_HIGHLIGHTS, OptionIds.highlightsId, ImageSource.create(AdjustmentIcons.highlightsIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_EXPOSURE, OptionIds.exposureId, ImageSource.create(AdjustmentIcons.exposureIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_GAMMA, OptionIds.gammaId, ImageSource.create(AdjustmentIcons.gammaIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_BLACKS, OptionIds.blacksId, ImageSource.create(AdjustmentIcons.blacksIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_WHITES, OptionIds.whitesId, ImageSource.create(AdjustmentIcons.whitesIcon)));
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_TEMPERATURE, OptionIds.temperatureId, ImageSource.create(AdjustmentIcons.temperatureIcon)));
        // Sharpness closes the list, which makes thirteen entries in all.
        list.add(new AdjustmentOption(AdjustmentToolPanel.OPTION_SHARPNESS, OptionIds.sharpnessId, ImageSource.create(AdjustmentIcons.sharpnessIcon)));
        return list;
    }

    private static DataSourceArrayList<FocusBaseItem> createDefaultQuickOptionList() {
        DataSourceArrayList<FocusBaseItem> list = new DataSourceArrayList<>();
        // Undo and redo are both ToggleOptions created with false, using the first and second
        // toggle icons and the shared toggle item layout.
        list.add(new ToggleOption(AdjustmentToolPanel.OPTION_UNDO, OptionIds.undoId, DrawableIds.ICON_FIRST_TOGGLE, false, ItemLayouts.toggle_item));
        list.add(new ToggleOption(AdjustmentToolPanel.OPTION_REDO, OptionIds.redoId, DrawableIds.ICON_SECOND_TOGGLE, false, ItemLayouts.toggle_item));
        return list;
    }

    /**
     * @return the options of the adjustment tool, in the order shown; the same list object for the
     * lifetime of these settings, so a configuration can replace its entries and adapters showing
     * it follow
     */
    @SuppressWarnings("unchecked")
    public final OptionList<AdjustmentOption> getOptionList() {
        // The cast is unchecked, because the delegate stores a raw OptionList whose element type
        // is not checked at runtime.
        return (OptionList<AdjustmentOption>) this.optionListDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    /**
     * @return the quick options of the adjustment tool; each entry's mode is
     * {@code AdjustmentToolPanel.OPTION_UNDO} or {@code OPTION_REDO}
     */
    @SuppressWarnings("unchecked")
    public final DataSourceArrayList<FocusBaseItem> getQuickOptionList() {
        // Unchecked for the same reason: the stored DataSourceArrayList has no element type at
        // runtime.
        return (DataSourceArrayList<FocusBaseItem>) this.quickOptionListDelegate.getDelegateValue(this, delegatedProperties[1]);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Copying is left entirely to ImglySettings.
        return super.clone();
    }
}
