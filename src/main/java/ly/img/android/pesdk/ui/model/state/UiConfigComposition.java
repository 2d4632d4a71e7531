package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;
import common.ItemLayouts;
import composition.CompositionIcons;
import composition.CompositionTitles;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import res.DrawableIds;

/**
 * Holds the configuration of the video composition tool: whether it is available, whether its
 * clip list offers an item for adding videos, and the quick options of the composition panel and
 * of the panel that trims one clip.
 */
public class UiConfigComposition extends ImglySettings {
    /**
     * Defaults to true; when false the editor treats the composition tool as unavailable.
     */
    public final ImglySettings.SettingItem enabledDelegate = new ImglySettings.PropertyDelegate<>(
        true, Boolean.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Defaults to true; read when the composer view is attached.
     */
    public final ImglySettings.SettingItem addItemEnabledDelegate = new ImglySettings.PropertyDelegate<>(
        true, Boolean.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Defaults to play/pause, undo and redo, with the modes 0, 1 and 2 that the composition panel
     * handles.
     */
    public final ImglySettings.SettingItem quickOptionListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultQuickOptionList(), DataSourceArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Defaults to delete clip and play/pause, with the modes 3 and 2 of
     * VideoCompositionTrimToolPanel.Operation. Delete is a plain item, so it stays clickable while
     * the panel switches its toggles on and off.
     */
    public final ImglySettings.SettingItem trimQuickOptionListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultTrimQuickOptionList(), DataSourceArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Entry 0 is the enabled flag, entry 1 the add item flag, entries 2 and 3 the quick option
     * lists of the composition panel and the clip trim panel.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigComposition.class, "isEnabled", "isEnabled()Z", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigComposition.class, "isAddItemEnabled", "isAddItemEnabled()Z", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigComposition.class, "quickOptionList", "getQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigComposition.class, "trimQuickOptionList", "getTrimQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0))
    };
    public static final Parcelable.Creator<UiConfigComposition> CREATOR = new Parcelable.Creator<UiConfigComposition>() {
        @Override
        public UiConfigComposition createFromParcel(Parcel source) {
            return new UiConfigComposition(source);
        }

        @Override
        public UiConfigComposition[] newArray(int size) {
            return new UiConfigComposition[size];
        }
    };

    public UiConfigComposition(Parcel parcel) {
        super(parcel);
    }

    public UiConfigComposition() {
    }

    private static DataSourceArrayList<FocusBaseItem> createDefaultQuickOptionList() {
        DataSourceArrayList<FocusBaseItem> list = new DataSourceArrayList<>();
        list.add(new ToggleOption(0, CompositionTitles.playPause, DrawableIds.ICON_PLAY_PAUSE, false, ItemLayouts.toggle_item));
        list.add(new ToggleOption(1, CompositionTitles.undo, DrawableIds.ICON_FIRST_TOGGLE, false, ItemLayouts.toggle_item));
        list.add(new ToggleOption(2, CompositionTitles.redo, DrawableIds.ICON_SECOND_TOGGLE, false, ItemLayouts.toggle_item));
        return list;
    }

    private static DataSourceArrayList<FocusBaseItem> createDefaultTrimQuickOptionList() {
        DataSourceArrayList<FocusBaseItem> list = new DataSourceArrayList<>();
        list.add(new FocusBaseItem(3, CompositionTitles.deleteClip, ImageSource.create(CompositionIcons.deleteClip)));
        list.add(new ToggleOption(2, CompositionTitles.playPause, DrawableIds.ICON_PLAY_PAUSE, false, ItemLayouts.toggle_item));
        return list;
    }

    public final boolean isEnabled() {
        return (Boolean) this.enabledDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    public final void setEnabled(boolean enabled) {
        this.enabledDelegate.setValue(this, delegatedProperties[0], enabled);
    }

    public final boolean isAddItemEnabled() {
        return (Boolean) this.addItemEnabledDelegate.getDelegateValue(this, delegatedProperties[1]);
    }

    public final void setAddItemEnabled(boolean enabled) {
        this.addItemEnabledDelegate.setValue(this, delegatedProperties[1], enabled);
    }

    /**
     * @return the quick options of the composition panel; the same list object for the lifetime
     * of these settings
     */
    @SuppressWarnings("unchecked")
    public final DataSourceArrayList<FocusBaseItem> getQuickOptionList() {
        return (DataSourceArrayList<FocusBaseItem>) this.quickOptionListDelegate.getDelegateValue(this, delegatedProperties[2]);
    }

    /**
     * @return the quick options of the panel that trims one clip of the composition
     */
    @SuppressWarnings("unchecked")
    public final DataSourceArrayList<FocusBaseItem> getTrimQuickOptionList() {
        return (DataSourceArrayList<FocusBaseItem>) this.trimQuickOptionListDelegate.getDelegateValue(this, delegatedProperties[3]);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
