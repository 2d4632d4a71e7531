package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.obvilix.TextLayout;
import app.ui.option.FocusBaseItem;
import app.ui.option.ObviLixOption;
import app.ui.option.ToggleOption;
import common.ItemLayouts;
import common.OptionList;
import effect.EffectImages;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import obvilix.ObviLixOptionTitles;
import options.CheckableOption;
import res.DrawableIds;

/**
 * Holds the lists of the text design tool: the designs to choose from, the quick options of the
 * design options panel, and the design and variant that a new text design starts with.
 * <p>
 * The design list is filled on first use with one entry per text design registered in the
 * {@link AssetConfig}, in registration order, unless it was given entries before. The quick
 * options are, by mode: 5 edit the text, 0 invert, 3 undo, 4 redo and 2 delete the design.
 */
public class UiConfigObviLix extends ImglySettings {
    /**
     * Defaults to an empty list, filled from the registered designs on first use.
     */
    public final ImglySettings.SettingItem designOptionsDelegate = new ImglySettings.PropertyDelegate<>(
        new OptionList<ObviLixOption>(), OptionList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Defaults to edit text, invert, undo, redo and delete.
     */
    public final ImglySettings.SettingItem quickOptionsDelegate = new ImglySettings.PropertyDelegate<>(
        createDefaultQuickOptions(), ArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * Null means the first entry of the design list.
     */
    public final ImglySettings.SettingItem defaultDesignNameDelegate = new ImglySettings.PropertyDelegate<>(
        null, String.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    public final ImglySettings.SettingItem defaultDesignVariantDelegate = new ImglySettings.PropertyDelegate<>(
        0, Integer.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * The getters use entry 0 for the design options, 1 for the quick options, 2 for the default
     * design name and 3 for the default design variant.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigObviLix.class, "designOptions", "getDesignOptions()Lly/img/android/pesdk/ui/utils/OptionList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigObviLix.class, "quickOptions", "getQuickOptions()Ljava/util/ArrayList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigObviLix.class, "defaultDesignNameValue", "getDefaultDesignNameValue()Ljava/lang/String;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigObviLix.class, "defaultDesignVariant", "getDefaultDesignVariant()I", 0))
    };
    public static final Parcelable.Creator<UiConfigObviLix> CREATOR = new Parcelable.Creator<UiConfigObviLix>() {
        @Override
        public UiConfigObviLix createFromParcel(Parcel source) {
            return new UiConfigObviLix(source);
        }

        @Override
        public UiConfigObviLix[] newArray(int size) {
            return new UiConfigObviLix[size];
        }
    };

    public UiConfigObviLix(Parcel parcel) {
        super(parcel);
    }

    public UiConfigObviLix() {
    }

    private static ArrayList<FocusBaseItem> createDefaultQuickOptions() {
        ArrayList<FocusBaseItem> list = new ArrayList<>();
        list.add(new ToggleOption(5, ObviLixOptionTitles.editText, EffectImages.text, true, ItemLayouts.toggle_item));
        list.add(new CheckableOption(0, ObviLixOptionTitles.invert, ImageSource.create(DrawableIds.ICON_TEXT_DESIGN)));
        list.add(new ToggleOption(3, ObviLixOptionTitles.undo, DrawableIds.ICON_FIRST_TOGGLE, false, ItemLayouts.toggle_item));
        list.add(new ToggleOption(4, ObviLixOptionTitles.redo, DrawableIds.ICON_SECOND_TOGGLE, false, ItemLayouts.toggle_item));
        list.add(new ToggleOption(2, ObviLixOptionTitles.delete, (ImageSource) null, true, ItemLayouts.toggle_item));
        return list;
    }

    /**
     * @return the design entries, ids of text design assets; the same list object for the
     * lifetime of these settings. An empty list is filled with the registered designs first.
     */
    @SuppressWarnings("unchecked")
    public final OptionList<ObviLixOption> getDesignOptions() {
        OptionList<ObviLixOption> options = (OptionList<ObviLixOption>) this.designOptionsDelegate.getDelegateValue(this, delegatedProperties[0]);
        if (options.isEmpty() && hasStateHandler()) {
            ArrayList<ObviLixOption> registered = new ArrayList<>();
            for (TextLayout design : getStateModel(AssetConfig.class).getOrCreateAssetList(TextLayout.class)) {
                registered.add(new ObviLixOption(design.getId(), 0, null));
            }
            options.setAll(registered);
        }
        return options;
    }

    /**
     * @return the quick options of the design options panel; the same list object for the
     * lifetime of these settings
     */
    @SuppressWarnings("unchecked")
    public final ArrayList<FocusBaseItem> getQuickOptions() {
        return (ArrayList<FocusBaseItem>) this.quickOptionsDelegate.getDelegateValue(this, delegatedProperties[1]);
    }

    public final String getDefaultDesignNameValue() {
        return (String) this.defaultDesignNameDelegate.getDelegateValue(this, delegatedProperties[2]);
    }

    /**
     * @return the id of the design a new text design starts with: the one set, else the first
     * entry of the design list
     * @throws RuntimeException when none is set and the design list is empty
     */
    public final String getDefaultDesignName() {
        String name = getDefaultDesignNameValue();
        if (name == null) {
            OptionList<ObviLixOption> options = getDesignOptions();
            if (options.isEmpty()) {
                throw new RuntimeException("The UiConfigObviLix.designOptions list is empty and no default design is set; register at least one text design");
            }
            name = options.get(0).getId();
        }
        return name;
    }

    /**
     * @return the variant of the default design a new text design starts with
     */
    public final int getDefaultDesignVariant() {
        return ((Number) this.defaultDesignVariantDelegate.getDelegateValue(this, delegatedProperties[3])).intValue();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
