package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.ui.option.FocusBaseItem;
import app.ui.option.ItemBase;
import app.ui.option.ToggleOption;
import audio.AudioDrawables;
import audio.AudioStrings;
import common.ItemLayouts;
import common.OptionList;
import datasource.ItemList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import option.ActionOption;
import option.SpacerItem;

/**
 * Holds the lists of the audio overlay tool: the quick options of the options panel (remove the
 * overlay, mode {@link #OPTION_DELETE}, and play/pause, mode {@link #OPTION_PLAY_PAUSE}) and the
 * categories of the audio gallery with their tracks, which the configuration fills.
 */
public class UiConfigAudio extends ImglySettings {

    /**
     * Mode of the play/pause toggle.
     */
    public static final int OPTION_PLAY_PAUSE = 0;
    /**
     * Mode of the option that removes the overlay.
     */
    public static final int OPTION_DELETE = 1;

    /**
     * Defaults to remove and play/pause, with a spacer between.
     */
    public final ImglySettings.SettingItem optionListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultOptionList(), OptionList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Empty by default; the configuration's audio categories fill it.
     */
    public final ImglySettings.SettingItem categoryListDelegate = new ImglySettings.PropertyDelegate<>(
        new ItemList<ItemBase>(), ItemList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * getOptionList uses entry 0 and getCategoryItems entry 1.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigAudio.class, "optionList", "getOptionList()Lcommon/OptionList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigAudio.class, "categoryItems", "getCategoryItems()Ldatasource/ItemList;", 0))
    };
    public static final Parcelable.Creator<UiConfigAudio> CREATOR = new Parcelable.Creator<UiConfigAudio>() {
        @Override
        public UiConfigAudio createFromParcel(Parcel source) {
            return new UiConfigAudio(source);
        }

        @Override
        public UiConfigAudio[] newArray(int size) {
            return new UiConfigAudio[size];
        }
    };

    public UiConfigAudio(Parcel parcel) {
        super(parcel);
    }

    public UiConfigAudio() {
    }

    private static OptionList<FocusBaseItem> createDefaultOptionList() {
        OptionList<FocusBaseItem> list = new OptionList<>();
        List<List<FocusBaseItem>> groups = Arrays.asList(
            Collections.<FocusBaseItem>singletonList(
                new ActionOption(OPTION_DELETE, AudioStrings.deleteOption, ImageSource.create(AudioDrawables.deleteIcon))),
            Collections.<FocusBaseItem>singletonList(
                new ToggleOption(OPTION_PLAY_PAUSE, AudioStrings.playPauseOption, ImageSource.create(AudioDrawables.playPauseIcon), false, ItemLayouts.toggle_item))
        );
        SpacerItem.companion.configure(SpacerItem.NO_MODE, list, groups);
        return list;
    }

    /**
     * @return the quick options of the audio overlay options panel, in the order shown; the same
     * list object for the lifetime of these settings, so a configuration can replace its entries
     */
    @SuppressWarnings("unchecked")
    public final OptionList<FocusBaseItem> getOptionList() {
        return (OptionList<FocusBaseItem>) this.optionListDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    /**
     * @return the same list as {@link #getOptionList()}, as the options panel shows it
     */
    public final OptionList<FocusBaseItem> getQuickOptions() {
        return getOptionList();
    }

    /**
     * @return the categories of the audio gallery, each an {@link option.AudioCategoryOption}
     * holding its tracks
     */
    @SuppressWarnings("unchecked")
    public final ItemList<ItemBase> getCategoryItems() {
        return (ItemList<ItemBase>) this.categoryListDelegate.getDelegateValue(this, delegatedProperties[1]);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
