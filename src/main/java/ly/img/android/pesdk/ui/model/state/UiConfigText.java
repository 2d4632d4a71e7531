/*
 * Holds the text tool's UI settings as twelve delegated ImglySettings properties: the tool and
 * quick option lists, a font list with a derived font preview list, text and background color
 * palettes, and defaults for color, background, font id, alignment, text and size. Each getter and
 * setter passes its delegate the KProperty at a fixed index of propertyDelegates. A callback on
 * the font list rebuilds the preview list through collectFontPreviews on every change. The default
 * color, background color and font id start as null; on first request they are taken from the
 * first usable list entry and stored. Instances travel as Parcelables through CREATOR, and
 * updateLocks prunes mode-13 options outside VESDK.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import cl.ColorTitles;
import cl.OptionIcons;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import asset.ColorAsset;

import kotlin.reflect.KProperty;

import app.ui.option.AlignOption;
import app.ui.option.ColorAdjustOption;
import app.ui.option.ColorOption;
import app.ui.option.EffectOption;
import app.ui.option.FocusBaseItem;
import app.ui.option.FontItem;
import app.ui.option.FontPreviewItem;
import app.ui.option.OverlayOption;
import app.ui.option.SeparatorOption;
import app.ui.option.ThumbnailOption;
import app.ui.option.ToggleItem;
import app.ui.option.ToggleOption;

import datasource.DataSourceIdItemList;

import sdk.EditorType;

import zl.OptionTitles;

public class UiConfigText extends ImglySettings {
    /**
     * Positional table of property references. The index each accessor reads must match the order
     * here, for example 3 for fontPreviewList and 11 for defaultFontSize, so reordering entries
     * silently swaps which delegate a getter reads.
     */
    public static final KProperty<?>[] propertyDelegates;

    static {
        // The length 12 must equal the number of delegate fields below.
        KProperty<?>[] uiConfigTextArr = new KProperty<?>[12];
        uiConfigTextArr[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "optionList", "getOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0));
        uiConfigTextArr[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "quickOptionsList", "getQuickOptionsList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0));
        uiConfigTextArr[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "fontList", "getFontList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0));
        uiConfigTextArr[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "fontPreviewList", "getFontPreviewList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0));
        uiConfigTextArr[4] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "textColorList", "getTextColorList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0));
        uiConfigTextArr[5] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "textBackgroundColorList", "getTextBackgroundColorList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0));
        uiConfigTextArr[6] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "defaultTextColorRaw", "getDefaultTextColorRaw()Ljava/lang/Integer;", 0));
        uiConfigTextArr[7] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "defaultTextBackgroundColor", "getDefaultTextBackgroundColor()Ljava/lang/Integer;", 0));
        uiConfigTextArr[8] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "defaultFontIdValue", "getDefaultFontIdValue()Ljava/lang/String;", 0));
        uiConfigTextArr[9] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "defaultTextAlignmentValue", "getDefaultTextAlignmentValue()Landroid/graphics/Paint$Align;", 0));
        uiConfigTextArr[10] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "defaultText", "getDefaultText()Ljava/lang/String;", 0));
        uiConfigTextArr[11] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigText.class, "defaultFontSize", "getDefaultFontSize()I", 0));
        propertyDelegates = uiConfigTextArr;
    }

    /**
     * Every delegate is created in the Parcel constructor with the same settings. Only the initial
     * value and the value class differ.
     */
    public final ImglySettings.PropertyDelegate optionList$delegate;
    public final ImglySettings.PropertyDelegate quickOptionsList$delegate;
    public final ImglySettings.PropertyDelegate fontList$delegate;
    public final ImglySettings.PropertyDelegate fontPreviewList$delegate;
    public final ImglySettings.PropertyDelegate textColorList$delegate;
    public final ImglySettings.PropertyDelegate textBackgroundColorList$delegate;
    public final ImglySettings.PropertyDelegate defaultTextColorRaw$delegate;
    public final ImglySettings.PropertyDelegate defaultTextBackgroundColor$delegate;
    public final ImglySettings.PropertyDelegate defaultFontIdValue$delegate;
    public final ImglySettings.PropertyDelegate defaultTextAlignmentValue$delegate;
    public final ImglySettings.PropertyDelegate defaultText$delegate;
    public final ImglySettings.PropertyDelegate defaultFontSize$delegate;

    /**
     * Holds no members; it only gives the class a companion instance.
     */
    public static final UiConfigText.Companion Companion = new UiConfigText.Companion(null);

    /**
     * Rebuilds an instance by handing the parcel to the Parcel constructor, which passes it to
     * ImglySettings before building the defaults.
     */
    public static final Parcelable.Creator<UiConfigText> CREATOR = new Parcelable.Creator<UiConfigText>() {
        @Override
        public UiConfigText createFromParcel(Parcel source) {
            return new UiConfigText(source);
        }

        @Override
        public UiConfigText[] newArray(int size) {
            return new UiConfigText[size];
        }
    };

    /**
     * Static bridge the font list callback calls. It forwards both lists to collectFontPreviews
     * and returns the same preview list, now filled.
     */
    public static final DataSourceIdItemList<FontPreviewItem> access$addFontPreviewItems(UiConfigText $receiver, List fontList, DataSourceIdItemList fontPreviewItems) {
        return $receiver.collectFontPreviews(fontList, fontPreviewItems);
    }

    /**
     * The parcel may be null, as the no-arg constructor shows. The defaults below are built the
     * same way in either case.
     */
    public UiConfigText(Parcel parcel) {
        super(parcel);
        DataSourceArrayList options = new DataSourceArrayList(false, 1, null);
        // The default tool order is modes 13, 2, 3, 4, 5. Outside VESDK, updateLocks drops the
        // mode-13 entry, leaving 2, 3, 4, 5.
        options.add(new EffectOption(13));
        options.add(new EffectOption(2));
        options.add(new ThumbnailOption(3, 0));
        options.add(new ThumbnailOption(4, 0));
        // Starts centered, matching the default text alignment set further down.
        options.add(new AlignOption(5, Paint.Align.CENTER));
        optionList$delegate = new ImglySettings.PropertyDelegate<>(options, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);

        // Quick options: two overlays, a separator, a toggle, another separator, then two toggle
        // items. Both separators use 1, so values in this list are not unique.
        DataSourceArrayList quickOptions = new DataSourceArrayList(false, 1, null);
        quickOptions.add(new OverlayOption(0));
        quickOptions.add(new OverlayOption(9));
        quickOptions.add(new SeparatorOption(1));
        quickOptions.add(new ToggleOption(8, OptionTitles.toggleTitle, OptionIcons.toggleIcon, false, 0, 24, null));
        quickOptions.add(new SeparatorOption(1));
        quickOptions.add(new ToggleItem(11, OptionIcons.firstActionIcon, false));
        quickOptions.add(new ToggleItem(12, OptionIcons.secondActionIcon, false));
        quickOptionsList$delegate = new ImglySettings.PropertyDelegate<>(quickOptions, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);

        // Starts empty. Until fonts are supplied, for example through withFontList,
        // getDefaultFontId has nothing to fall back on and throws.
        DataSourceIdItemList fontItems = new DataSourceIdItemList<>();
        // Rebuilds the font preview list whenever the font list changes
        fontItems.addCallback(new DataSourceArrayList.Callback() {
            @Override
            public void itemRangeAdded(List<?> data, int start, int end) {
                UiConfigText text = UiConfigText.this;
                DataSourceIdItemList<FontPreviewItem> previews = text.getFontPreviewList();
                previews.clear();
                UiConfigText.access$addFontPreviewItems(text, data, previews);
            }

            @Override
            public void itemAdded(List<?> data, int index) {
                UiConfigText text = UiConfigText.this;
                DataSourceIdItemList<FontPreviewItem> previews = text.getFontPreviewList();
                previews.clear();
                UiConfigText.access$addFontPreviewItems(text, data, previews);
            }

            @Override
            public void itemWillBeRemoved(List<?> data, int index) {
            }

            @Override
            public void dataSetChanged(List<?> data) {
                UiConfigText text = UiConfigText.this;
                DataSourceIdItemList<FontPreviewItem> previews = text.getFontPreviewList();
                previews.clear();
                UiConfigText.access$addFontPreviewItems(text, data, previews);
            }

            @Override
            public void itemRangeWillBeRemoved(List<?> data, int start, int end) {
            }

            @Override
            public void itemRangeRemoved(List<?> data, int start, int end) {
                UiConfigText text = UiConfigText.this;
                DataSourceIdItemList<FontPreviewItem> previews = text.getFontPreviewList();
                previews.clear();
                UiConfigText.access$addFontPreviewItems(text, data, previews);
            }

            @Override
            public void itemChanged(List<?> data, int index) {
                UiConfigText text = UiConfigText.this;
                DataSourceIdItemList<FontPreviewItem> previews = text.getFontPreviewList();
                previews.clear();
                UiConfigText.access$addFontPreviewItems(text, data, previews);
            }

            @Override
            public void itemRemoved(List<?> data, int index) {
                UiConfigText text = UiConfigText.this;
                DataSourceIdItemList<FontPreviewItem> previews = text.getFontPreviewList();
                previews.clear();
                UiConfigText.access$addFontPreviewItems(text, data, previews);
            }
        });
        // The delegate wraps the list that carries the callback. Changes made to getFontList()
        // reach the callback as far as the list reports them.
        fontList$delegate = new ImglySettings.PropertyDelegate<>(fontItems, DataSourceIdItemList.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // Starts empty and is filled only by the font list callback.
        fontPreviewList$delegate = new ImglySettings.PropertyDelegate<>(new DataSourceIdItemList<>(), DataSourceIdItemList.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // The picker entry is first, which is why resolveTextColor skips ColorAdjustOption items.
        // With this list, the first fixed color, white, becomes the default text color.
        DataSourceArrayList colorOptions = new DataSourceArrayList(false, 1, null);
        colorOptions.add(new ColorAdjustOption(ColorTitles.colorPicker));
        colorOptions.add(new ColorOption(ColorTitles.white, new ColorAsset(-1)));
        colorOptions.add(new ColorOption(ColorTitles.gray, new ColorAsset(-8553091)));
        colorOptions.add(new ColorOption(ColorTitles.black, new ColorAsset(-16777216)));
        colorOptions.add(new ColorOption(ColorTitles.lightBlue, new ColorAsset(-10040065)));
        colorOptions.add(new ColorOption(ColorTitles.blue, new ColorAsset(-10057985)));
        colorOptions.add(new ColorOption(ColorTitles.purple, new ColorAsset(-7969025)));
        colorOptions.add(new ColorOption(ColorTitles.orchid, new ColorAsset(-4364317)));
        colorOptions.add(new ColorOption(ColorTitles.pink, new ColorAsset(-39477)));
        colorOptions.add(new ColorOption(ColorTitles.red, new ColorAsset(-1617840)));
        colorOptions.add(new ColorOption(ColorTitles.orange, new ColorAsset(-882603)));
        colorOptions.add(new ColorOption(ColorTitles.gold, new ColorAsset(-78746)));
        colorOptions.add(new ColorOption(ColorTitles.yellow, new ColorAsset(-2205)));
        colorOptions.add(new ColorOption(ColorTitles.lime, new ColorAsset(-3408027)));
        colorOptions.add(new ColorOption(ColorTitles.green, new ColorAsset(-6492266)));
        colorOptions.add(new ColorOption(ColorTitles.aqua, new ColorAsset(-11206678)));
        textColorList$delegate = new ImglySettings.PropertyDelegate<>(colorOptions, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // Same palette as the text colors with a transparent entry right after the picker.
        // resolveTextBackgroundColor therefore picks transparent by default.
        DataSourceArrayList backgroundColorOptions = new DataSourceArrayList(false, 1, null);
        backgroundColorOptions.add(new ColorAdjustOption(ColorTitles.colorPicker));
        backgroundColorOptions.add(new ColorOption(ColorTitles.transparent, new ColorAsset(0)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.white, new ColorAsset(-1)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.gray, new ColorAsset(-8553091)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.black, new ColorAsset(-16777216)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.lightBlue, new ColorAsset(-10040065)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.blue, new ColorAsset(-10057985)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.purple, new ColorAsset(-7969025)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.orchid, new ColorAsset(-4364317)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.pink, new ColorAsset(-39477)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.red, new ColorAsset(-1617840)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.orange, new ColorAsset(-882603)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.gold, new ColorAsset(-78746)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.yellow, new ColorAsset(-2205)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.lime, new ColorAsset(-3408027)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.green, new ColorAsset(-6492266)));
        backgroundColorOptions.add(new ColorOption(ColorTitles.aqua, new ColorAsset(-11206678)));
        textBackgroundColorList$delegate = new ImglySettings.PropertyDelegate<>(backgroundColorOptions, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // Null means not chosen yet. The resolve methods and getDefaultFontId fill these in from
        // the lists on their first call.
        defaultTextColorRaw$delegate = new ImglySettings.PropertyDelegate<>(null, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        defaultTextBackgroundColor$delegate = new ImglySettings.PropertyDelegate<>(null, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        defaultFontIdValue$delegate = new ImglySettings.PropertyDelegate<>(null, String.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // CENTER matches the AlignOption added to the tool list.
        Paint.Align align = Paint.Align.CENTER;
        defaultTextAlignmentValue$delegate = new ImglySettings.PropertyDelegate<>(align, Paint.Align.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // The text a new text starts with; the text entry shows it selected.
        defaultText$delegate = new ImglySettings.PropertyDelegate<>("", String.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // Line height of a new text in percent of the image's shorter side.
        defaultFontSize$delegate = new ImglySettings.PropertyDelegate<>(10, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    }

    /**
     * Appends, without clearing, one preview per FontItem in list order, copying its id and name.
     * Other entries, and nulls, are skipped. Example: [fontA, other, fontB] appends previews for
     * fontA and fontB. Returns the same list it was given, so callers clear it first to avoid
     * duplicates.
     */
    public final DataSourceIdItemList<FontPreviewItem> collectFontPreviews(List<?> fontList, DataSourceIdItemList<FontPreviewItem> fontPreviews) {
        for (Object next : fontList) {
            // Turning every non-FontItem into null keeps the cast below from throwing. The null
            // check then skips it.
            if (!(next instanceof FontItem)) {
                next = null;
            }
            FontItem fontItem = (FontItem) next;
            if (fontItem == null) {
                continue;
            }
            fontPreviews.add(new FontPreviewItem(fontItem.getId(), fontItem.getName()));
        }
        return fontPreviews;
    }

    public final DataSourceIdItemList<FontPreviewItem> getFontPreviewList() {
        // Reads the delegate's current value with the matching property reference. The other
        // getters follow the same pattern with their own index.
        return (DataSourceIdItemList) fontPreviewList$delegate.getDelegateValue(this, propertyDelegates[3]);
    }

    public final DataSourceArrayList<ColorOption> getTextBackgroundColorList() {
        return (DataSourceArrayList) textBackgroundColorList$delegate.getDelegateValue(this, propertyDelegates[5]);
    }

    public final DataSourceArrayList<ColorOption> getTextColorList() {
        return (DataSourceArrayList) textColorList$delegate.getDelegateValue(this, propertyDelegates[4]);
    }

    public final DataSourceArrayList<FocusBaseItem> getOptionList() {
        return (DataSourceArrayList) optionList$delegate.getDelegateValue(this, propertyDelegates[0]);
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    public final DataSourceArrayList<FocusBaseItem> getQuickOptionsList() {
        return (DataSourceArrayList) quickOptionsList$delegate.getDelegateValue(this, propertyDelegates[1]);
    }

    public final String getDefaultFontIdValue() {
        return (String) defaultFontIdValue$delegate.getDelegateValue(this, propertyDelegates[8]);
    }

    public final void setDefaultFontIdValue(String value) {
        defaultFontIdValue$delegate.setValue(this, propertyDelegates[8], value);
    }

    @Override
    public void updateLocks() {
        super.updateLocks();
        if (getEditorType() != EditorType.VESDK) {
            kotlin.collections.CollectionsKt.removeAll(getOptionList(), UiConfigText$ItemIdFilter.INSTANCE);
        }
    }

    public final Paint.Align getDefaultTextAlignmentValue() {
        return (Paint.Align) defaultTextAlignmentValue$delegate.getDelegateValue(this, propertyDelegates[9]);
    }

    public final String getDefaultFontId() {
        // Returns the stored id if one is set. Otherwise it takes the first font's id, stores it
        // and returns it. With fonts [f1, f2] and no stored id, f1's id is stored, and later calls
        // return it without looking at the list, even if the list changes.
        String delegate = getDefaultFontIdValue();
        if (delegate == null) {
            FontItem firstFont = (FontItem) kotlin.collections.CollectionsKt.firstOrNull(getFontList());
            delegate = firstFont != null ? firstFont.getId() : null;
            // When the font list is empty this stores null again, so the next call retries the
            // list instead of keeping a failed result.
            setDefaultFontIdValue(delegate);
        }
        if (delegate == null) {
            throw new RuntimeException("The UiConfigText.fontList is empty, please provide at minimum one item or set UiConfigText.setDefaultFont(String id)");
        }
        return delegate;
    }

    public final DataSourceIdItemList<FontItem> getFontList() {
        return (DataSourceIdItemList) fontList$delegate.getDelegateValue(this, propertyDelegates[2]);
    }

    public final Integer getDefaultTextColorRaw() {
        return (Integer) defaultTextColorRaw$delegate.getDelegateValue(this, propertyDelegates[6]);
    }

    public final void setDefaultTextColorRaw(Integer value) {
        defaultTextColorRaw$delegate.setValue(this, propertyDelegates[6], value);
    }

    public final Paint.Align getDefaultTextAlignment() {
        // Plain pass-through to the stored alignment.
        return getDefaultTextAlignmentValue();
    }

    public final String getDefaultText() {
        return (String) defaultText$delegate.getDelegateValue(this, propertyDelegates[10]);
    }

    /**
     * @return the line height of a new text in percent of the image's shorter side
     */
    public final int getDefaultFontSize() {
        // The stored value is read as a Number and unboxed. The default is 10.
        return ((Number) defaultFontSize$delegate.getDelegateValue(this, propertyDelegates[11])).intValue();
    }

    public final Integer getDefaultTextBackgroundColor() {
        return (Integer) defaultTextBackgroundColor$delegate.getDelegateValue(this, propertyDelegates[7]);
    }

    public final void setDefaultTextBackgroundColor(Integer value) {
        defaultTextBackgroundColor$delegate.setValue(this, propertyDelegates[7], value);
    }

    public final int resolveTextBackgroundColor() {
        // Returns the stored background color, or takes it from the first palette entry that is
        // not a color picker and stores it. With the default palette the transparent entry is
        // chosen.
        Integer delegate = getDefaultTextBackgroundColor();
        if (delegate == null) {
            // An empty palette throws, unless a color was already set.
            if (getTextBackgroundColorList().size() <= 0) {
                throw new RuntimeException("The UiConfigText.textBackgroundColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextBackgroundColor(int color)");
            }
            ColorOption backgroundColorItem = null;
            Iterator<ColorOption> backgroundColorIterator = getTextBackgroundColorList().iterator();
            // Stops at the first item that is not the color picker
            while (backgroundColorIterator.hasNext()) {
                backgroundColorItem = backgroundColorIterator.next();
                if (!(backgroundColorItem instanceof ColorAdjustOption)) {
                    break;
                }
            }
            int color = backgroundColorItem.getColor().toColorInt();
            // Storing the result makes later calls return it without scanning the palette again.
            setDefaultTextBackgroundColor(color);
            return color;
        }
        return delegate;
    }

    public final int resolveTextColor() {
        // Same lazy resolution as the background color, over the text palette. With the default
        // palette this yields white and stores it.
        Integer delegate = getDefaultTextColorRaw();
        if (delegate == null) {
            if (getTextColorList().size() <= 0) {
                throw new RuntimeException("The UiConfigText.textColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextColor(int color)");
            }
            ColorOption colorItem = null;
            Iterator<ColorOption> colorIterator = getTextColorList().iterator();
            // Stops at the first item that is not the color picker
            while (colorIterator.hasNext()) {
                colorItem = colorIterator.next();
                if (!(colorItem instanceof ColorAdjustOption)) {
                    break;
                }
            }
            int color = colorItem.getColor().toColorInt();
            setDefaultTextColorRaw(color);
            return color;
        }
        return delegate;
    }

    public final UiConfigText withDefaultTextColor(int color) {
        // Sets the color so resolveTextColor returns it directly and never consults the palette.
        // Returns this for chaining.
        setDefaultTextColorRaw(Integer.valueOf(color));
        return this;
    }

    public final UiConfigText withFontList(List<? extends FontItem> fontList) {
        // Replacing the items goes through the font list, so its callback rebuilds the previews. A
        // default font id that was already resolved is not reset.
        getFontList().replaceItems(fontList);
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Empty companion. The marker constructor only forwards to the plain one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public UiConfigText(Parcel parcel, int $mask, DefaultConstructorMarker $constructor_marker) {
        // Bit 1 of the mask replaces the parcel with null before the main constructor runs.
        this(($mask & 1) != 0 ? null : parcel);
    }

    public UiConfigText() {
        // Mask 1 makes the mask constructor pass a null parcel, so only the built-in defaults are
        // used.
        this(null, 1, null);
    }
}
