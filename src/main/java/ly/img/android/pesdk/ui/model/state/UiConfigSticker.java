/*
 * Holds the sticker tool's UI configuration as four delegated settings: sticker categories, tool
 * options, quick options and a color palette. The Parcel constructor builds the default value of
 * each setting and wraps it in a PropertyDelegate. Getters read each value back through its
 * delegate, using the property reference at the matching index of delegatedProperties. updateLocks
 * trims the tool options to the current editor type. addImageSticker rebuilds the personal
 * category with one more sticker and inserts or replaces it in the category list. The CREATOR and
 * the no-argument constructor both end in the Parcel constructor, the latter with a null parcel.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import asset.ColorAsset;
import datasource.DataSourceIdItemList;

import app.ui.option.ColorAdjustOption;
import app.ui.option.ColorOption;
import app.ui.option.SeparatorOption;
import app.ui.option.FocusBaseItem;
import items.IconOption;
import items.IdItem;
import app.ui.option.ItemBase;
import app.ui.option.SourceItem;
import items.StickerItem;
import items.StickerList;
import options.CheckableOption;
import app.ui.option.ToggleItem;
import app.ui.option.ToggleOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import sdk.EditorType;

import stickerres.StickerColorTitles;
import stickerres.StickerDrawables;
import stickerres.StickerStrings;

public class UiConfigSticker extends ImglySettings {
    // Property references for the delegated settings below
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigSticker.class, "stickerListsValue", "getStickerListsValue()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigSticker.class, "optionList", "getOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigSticker.class, "quickOptionList", "getQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigSticker.class, "stickerColorList", "getStickerColorList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0))
    };

    public static final UiConfigSticker.Companion Companion = new UiConfigSticker.Companion((DefaultConstructorMarker)null);
    /**
     * Each of these four fields receives a delegate in the Parcel constructor; values are read
     * through getDelegateValue, never from the field itself.
     */
    public final SettingItem stickerListsValue;
    public final SettingItem optionList;
    public final SettingItem quickOptionList;
    public final SettingItem stickerColorList;
    /**
     * Android Parcelable entry point: createFromParcel rejects a null parcel and rebuilds through
     * the Parcel constructor, which also passes the parcel to the superclass.
     */
    public static final Parcelable.Creator<UiConfigSticker> CREATOR = new Parcelable.Creator() {
        @Override
        public UiConfigSticker createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new UiConfigSticker(source);
        }

        @Override
        public UiConfigSticker[] newArray(int size) {
            return new UiConfigSticker[size];
        }
    };

    public final DataSourceIdItemList<ItemBase> getStickerListsValue() {
        return (DataSourceIdItemList)this.stickerListsValue.getDelegateValue(this, delegatedProperties[0]);
    }

    public final DataSourceArrayList<FocusBaseItem> getOptionList() {
        return (DataSourceArrayList)this.optionList.getDelegateValue(this, delegatedProperties[1]);
    }

    public final DataSourceArrayList<FocusBaseItem> getQuickOptionList() {
        return (DataSourceArrayList)this.quickOptionList.getDelegateValue(this, delegatedProperties[2]);
    }

    public final DataSourceArrayList<ColorOption> getStickerColorList() {
        return (DataSourceArrayList)this.stickerColorList.getDelegateValue(this, delegatedProperties[3]);
    }

    public final DataSourceIdItemList<ItemBase> getStickerLists() {
        return this.getStickerListsValue();
    }

    /**
     * Calls setItems on the current list rather than assigning a new list object, so the delegate
     * keeps the same instance; a null argument throws.
     */
    public final void setStickerLists(List<? extends ItemBase> stickerLists) {
        Intrinsics.checkNotNullParameter(stickerLists, "stickerLists");
        this.getStickerLists().setItems(stickerLists);
    }

    /**
     * The mask 2 passed to findById$default makes its boolean parameter take its default, so the
     * false given here is not used; addImageSticker treats any result that is not a StickerList,
     * including null, as absent.
     */
    public final ItemBase findStickerList(String stickerListId) {
        return DataSourceIdItemList.findById$default(this.getStickerLists(), stickerListId, false, 2, (Object)null);
    }

    /**
     * Calls the superclass first; then, for every editor type except VESDK, removes each option
     * whose mode is 16, editing the option list in place, so a second call finds nothing more to
     * remove.
     */
    @Override
    public void updateLocks() {
        super.updateLocks();
        EditorType editorType = this.getEditorType();
        if(editorType != EditorType.VESDK) {
            CollectionsKt.removeAll(this.getOptionList(), StickerTypeFilter.filter);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Always builds a new StickerList object, even when the personal category already exists, and
     * puts it at the old position or at a new one.
     */
    public final void addImageSticker(SourceItem imageStickerItem) {
        Intrinsics.checkNotNullParameter(imageStickerItem, "imageStickerItem");
        ItemBase existingList = this.findStickerList("imgly_sticker_category_personal");
        StickerList personalList;
        if(existingList instanceof StickerList) {
            personalList = (StickerList)existingList;
        } else {
            personalList = null;
        }

        // Copies the old items so the new category owns a separate list; the capacity of 1 covers
        // the case with no personal category, where the list holds only the new sticker.
        ArrayList list = personalList == null?new ArrayList(1):new ArrayList(personalList.getItems());
        list.add(imageStickerItem);
        // Index of the personal category, or of the first non-StickerItem entry if there is none yet
        Iterator<ItemBase> iterator = this.getStickerLists().iterator();
        // Example: with categories [A, personal, B], the loop stops at personal and index is 1;
        // with no personal category and [A, B], it stops at A and index is 0.
        int index = 0;

        while (true) {
            if(!iterator.hasNext()) {
                // Reached when the list is empty, or when no entry passes the test below, for
                // instance when every entry is a StickerItem.
                index = -1;
                break;
            }

            ItemBase category = iterator.next();
            // With no personal category, any entry that is not a StickerItem stops the loop;
            // otherwise only the entry whose id matches stops it.
            if(!(category instanceof StickerItem) && (Intrinsics.areEqual(category.getId(), "imgly_sticker_category_personal") || personalList == null)) {
                break;
            }

            ++index;
        }

        // The category thumbnail is taken from the sticker just added, so each call replaces the
        // category icon with that of the newest sticker.
        StickerList newCategory = new StickerList("imgly_sticker_category_personal", StickerStrings.PERSONAL_CATEGORY, imageStickerItem.getThumbnailSource(), list);
        DataSourceIdItemList<ItemBase> stickerLists = this.getStickerLists();
        // -1 appends to the end, a found index with no old category inserts there and shifts later
        // entries down, and a found index with an old category replaces it in place.
        if(index <= -1) {
            stickerLists.add(newCategory);
        } else if(personalList == null) {
            stickerLists.add(index, newCategory);
        } else {
            stickerLists.set(index, newCategory);
        }
    }

    /**
     * The parcel is null when this is reached from the no-argument constructor; all four settings
     * get their defaults built here, each wrapped with RevertStrategy.PRIMITIVE, true and an empty
     * key array.
     */
    public UiConfigSticker(Parcel parcel) {
        super(parcel);
        DataSourceIdItemList stickerLists = new DataSourceIdItemList();
        Class stickerListsType = DataSourceIdItemList.class;
        RevertStrategy strategy = RevertStrategy.PRIMITIVE;
        String[] stickerListsKeys = new String[0];
        this.stickerListsValue = new PropertyDelegate(stickerLists, stickerListsType, strategy, true, stickerListsKeys, null, null, null, null, null);
        // Mask 1 means the first parameter takes its default, so the false passed is not used.
        DataSourceArrayList options = new DataSourceArrayList(false, 1, (DefaultConstructorMarker)null);
        // Option entries are added in this order; updateLocks later removes any entry whose mode
        // is 16 unless the editor is VESDK.
        options.add(new IdItem(16));
        options.add(new IdItem(14));
        options.add(new IdItem(13));
        int stickerOptionLabel = StickerStrings.STICKER_OPTION;
        int iconRes = StickerDrawables.ICON_STICKER_OPTION;
        options.add(new CheckableOption(15, stickerOptionLabel, ImageSource.create(iconRes)));
        // Uses the fully qualified option.ColorOption, which is not the imported
        // app.ui.option.ColorOption used for the palette below.
        options.add(new option.ColorOption(2, 0));
        options.add(new option.ColorOption(1, 0));
        options.add(new IdItem(12));
        options.add(new IdItem(10));
        options.add(new IdItem(11));
        Class optionListType = DataSourceArrayList.class;
        String[] optionListKeys = new String[0];
        this.optionList = new PropertyDelegate(options, optionListType, strategy, true, optionListKeys, null, null, null, null, null);
        DataSourceArrayList quickOptions = new DataSourceArrayList(false, 1, (DefaultConstructorMarker)null);
        int addLabel = StickerStrings.ADD;
        ImageSource addIcon = ImageSource.create(StickerDrawables.ICON_ADD);
        // Throws if ImageSource.create returned null; each icon below gets the same check.
        Intrinsics.checkNotNullExpressionValue(addIcon, "create(ly.img.android.pe….drawable.imgly_icon_add)");
        quickOptions.add(new IconOption(0, addLabel, addIcon));
        int label = StickerStrings.DELETE;
        ImageSource deleteIcon = ImageSource.create(StickerDrawables.ICON_DELETE);
        Intrinsics.checkNotNullExpressionValue(deleteIcon, "create(ly.img.android.pe…awable.imgly_icon_delete)");
        quickOptions.add(new IconOption(7, label, deleteIcon));
        // The quick options form three groups divided by separators: add and delete, then flip and
        // to-front, then undo and redo.
        quickOptions.add(new SeparatorOption(1));
        label = StickerStrings.HORIZONTAL_FLIP;
        ImageSource flipIcon = ImageSource.create(StickerDrawables.ICON_HORIZONTAL_FLIP);
        Intrinsics.checkNotNullExpressionValue(flipIcon, "create(ly.img.android.pe…gly_icon_horizontal_flip)");
        quickOptions.add(new IconOption(3, label, flipIcon));
        label = StickerStrings.TO_FRONT;
        ImageSource toFrontIcon = ImageSource.create(StickerDrawables.ICON_TO_FRONT);
        Intrinsics.checkNotNullExpressionValue(toFrontIcon, "create(ly.img.android.pe…able.imgly_icon_to_front)");
        // Mask 24 sets bits 8 and 16, so the fourth and fifth parameters, the false and the 0
        // passed here, take their defaults.
        quickOptions.add(new ToggleOption(6, label, toFrontIcon, false, 0, 24, (DefaultConstructorMarker)null));
        quickOptions.add(new SeparatorOption(1));
        iconRes = StickerDrawables.ICON_UNDO;
        // Undo and redo are created in the false state.
        quickOptions.add(new ToggleItem(9, iconRes, false));
        iconRes = StickerDrawables.ICON_REDO;
        quickOptions.add(new ToggleItem(8, iconRes, false));
        Class quickOptionListType = DataSourceArrayList.class;
        String[] quickOptionListKeys = new String[0];
        this.quickOptionList = new PropertyDelegate(quickOptions, quickOptionListType, strategy, true, quickOptionListKeys, null, null, null, null, null);
        DataSourceArrayList colors = new DataSourceArrayList(false, 1, (DefaultConstructorMarker)null);
        // The palette opens with the adjustable picker entry, followed by fixed colors in display
        // order.
        int colorId = StickerColorTitles.PICKER;
        colors.add(new ColorAdjustOption(colorId));
        colorId = StickerColorTitles.TRANSPARENT;
        // Colors are packed ARGB stored in a signed int: 0 has alpha 0 and is fully transparent,
        // -1 is 0xFFFFFFFF (opaque white), and -16777216 is 0xFF000000 (opaque black).
        ColorAsset transparent = new ColorAsset(0);
        colors.add(new ColorOption(colorId, transparent));
        colorId = StickerColorTitles.WHITE;
        ColorAsset white = new ColorAsset(-1);
        colors.add(new ColorOption(colorId, white));
        colorId = StickerColorTitles.GRAY;
        ColorAsset gray = new ColorAsset(-8553091);
        colors.add(new ColorOption(colorId, gray));
        colorId = StickerColorTitles.BLACK;
        ColorAsset black = new ColorAsset(-16777216);
        colors.add(new ColorOption(colorId, black));
        colorId = StickerColorTitles.LIGHT_BLUE;
        ColorAsset lightBlue = new ColorAsset(-10040065);
        colors.add(new ColorOption(colorId, lightBlue));
        colorId = StickerColorTitles.BLUE;
        ColorAsset blue = new ColorAsset(-10057985);
        colors.add(new ColorOption(colorId, blue));
        colorId = StickerColorTitles.PURPLE;
        ColorAsset violet = new ColorAsset(-7969025);
        colors.add(new ColorOption(colorId, violet));
        colorId = StickerColorTitles.ORCHID;
        ColorAsset purple = new ColorAsset(-4364317);
        colors.add(new ColorOption(colorId, purple));
        colorId = StickerColorTitles.PINK;
        ColorAsset pink = new ColorAsset(-39477);
        colors.add(new ColorOption(colorId, pink));
        colorId = StickerColorTitles.RED;
        ColorAsset red = new ColorAsset(-1617840);
        colors.add(new ColorOption(colorId, red));
        colorId = StickerColorTitles.ORANGE;
        ColorAsset orange = new ColorAsset(-882603);
        colors.add(new ColorOption(colorId, orange));
        colorId = StickerColorTitles.GOLD;
        ColorAsset gold = new ColorAsset(-78746);
        colors.add(new ColorOption(colorId, gold));
        colorId = StickerColorTitles.YELLOW;
        ColorAsset yellow = new ColorAsset(-2205);
        colors.add(new ColorOption(colorId, yellow));
        colorId = StickerColorTitles.LIME;
        ColorAsset lime = new ColorAsset(-3408027);
        colors.add(new ColorOption(colorId, lime));
        colorId = StickerColorTitles.GREEN;
        ColorAsset green = new ColorAsset(-6492266);
        colors.add(new ColorOption(colorId, green));
        colorId = StickerColorTitles.AQUA;
        ColorAsset aqua = new ColorAsset(-11206678);
        colors.add(new ColorOption(colorId, aqua));
        Class stickerColorListType = DataSourceArrayList.class;
        String[] stickerColorListKeys = new String[0];
        this.stickerColorList = new PropertyDelegate(colors, stickerColorListType, strategy, true, stickerColorListKeys, null, null, null, null, null);
    }

    /**
     * Kotlin default-argument constructor: when bit 1 of mask is set, the parcel is replaced by
     * null before the main constructor runs.
     */
    public UiConfigSticker(Parcel parcel, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : parcel);
    }

    /**
     * Passes mask 1, so the main constructor gets a null parcel and builds every setting from its
     * defaults.
     */
    public UiConfigSticker() {
        this((Parcel)null, 1, (DefaultConstructorMarker)null);
    }

    /**
     * Holds no state or methods; the public Companion field holds the only instance created here.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
