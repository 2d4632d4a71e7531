package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.ui.option.FocusBaseItem;
import app.ui.option.FrameItem;
import app.ui.option.ToggleOption;
import common.ItemLayouts;
import datasource.DataSourceIdItemList;
import frame.FrameTitles;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import res.DrawableIds;

/**
 * Holds the lists of the frame tool: the frames to choose from, the options of the chosen frame
 * (choose another frame, its width and its opacity) and the quick options (undo, redo and remove
 * the frame). The frame list starts empty; a frame pack fills it.
 */
public class UiConfigFrame extends ImglySettings {
    /**
     * Defaults to an empty list.
     */
    public final ImglySettings.SettingItem frameListDelegate = new ImglySettings.PropertyDelegate<>(
        new DataSourceIdItemList<FrameItem>(), DataSourceIdItemList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Defaults to replace, width and opacity.
     */
    public final ImglySettings.SettingItem optionListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultOptionList(), DataSourceArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Defaults to undo, redo and remove.
     */
    public final ImglySettings.SettingItem quickOptionListDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultQuickOptionList(), DataSourceArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * getFrameList uses entry 0, getOptionList entry 1 and getQuickOptionList entry 2.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigFrame.class, "frameList", "getFrameList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigFrame.class, "optionList", "getOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigFrame.class, "quickOptionList", "getQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0))
    };
    public static final Parcelable.Creator<UiConfigFrame> CREATOR = new Parcelable.Creator<UiConfigFrame>() {
        @Override
        public UiConfigFrame createFromParcel(Parcel source) {
            return new UiConfigFrame(source);
        }

        @Override
        public UiConfigFrame[] newArray(int size) {
            return new UiConfigFrame[size];
        }
    };

    public UiConfigFrame(Parcel parcel) {
        super(parcel);
    }

    public UiConfigFrame() {
    }

    private static DataSourceArrayList<FocusBaseItem> createDefaultOptionList() {
        DataSourceArrayList<FocusBaseItem> list = new DataSourceArrayList<>();
        list.add(new FocusBaseItem(FrameOptionToolPanel.OPTION_REPLACE, FrameTitles.replace, ImageSource.create(DrawableIds.ICON_FRAME)));
        list.add(new FocusBaseItem(FrameOptionToolPanel.OPTION_WIDTH, FrameTitles.width));
        list.add(new FocusBaseItem(FrameOptionToolPanel.OPTION_OPACITY, FrameTitles.opacity));
        return list;
    }

    private static DataSourceArrayList<FocusBaseItem> createDefaultQuickOptionList() {
        DataSourceArrayList<FocusBaseItem> list = new DataSourceArrayList<>();
        list.add(new ToggleOption(FrameOptionToolPanel.OPTION_UNDO, FrameTitles.undo, DrawableIds.ICON_FIRST_TOGGLE, false, ItemLayouts.toggle_item));
        list.add(new ToggleOption(FrameOptionToolPanel.OPTION_REDO, FrameTitles.redo, DrawableIds.ICON_SECOND_TOGGLE, false, ItemLayouts.toggle_item));
        list.add(new ToggleOption(FrameOptionToolPanel.OPTION_REMOVE, FrameTitles.remove, (ImageSource) null, false, ItemLayouts.toggle_item));
        return list;
    }

    /**
     * @return the frames of the frame list, ids of frame assets; the same list object for the
     * lifetime of these settings, so adapters showing it follow later changes
     */
    @SuppressWarnings("unchecked")
    public final DataSourceIdItemList<FrameItem> getFrameList() {
        return (DataSourceIdItemList<FrameItem>) this.frameListDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    /**
     * Replaces the frames of the frame list with {@code frames}, such as the entries of a frame
     * pack.
     */
    public final void setFrameList(List<? extends FrameItem> frames) {
        getFrameList().setAll(frames);
    }

    /**
     * @return the options of the chosen frame; each entry's mode is one of the
     * {@code FrameOptionToolPanel.OPTION_*} values
     */
    @SuppressWarnings("unchecked")
    public final DataSourceArrayList<FocusBaseItem> getOptionList() {
        return (DataSourceArrayList<FocusBaseItem>) this.optionListDelegate.getDelegateValue(this, delegatedProperties[1]);
    }

    /**
     * @return the quick options of the frame tool; each entry's mode is one of the
     * {@code FrameOptionToolPanel.OPTION_*} values
     */
    @SuppressWarnings("unchecked")
    public final DataSourceArrayList<FocusBaseItem> getQuickOptionList() {
        return (DataSourceArrayList<FocusBaseItem>) this.quickOptionListDelegate.getDelegateValue(this, delegatedProperties[2]);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
