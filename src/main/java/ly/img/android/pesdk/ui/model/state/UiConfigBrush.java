package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.ui.option.ColorAdjustOption;
import app.ui.option.ColorOption;
import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;
import asset.ColorAsset;
import brush.BrushIcons;
import brush.BrushTitles;
import common.ItemLayouts;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import options.BrushOption;

/**
 * Brush tool UI settings: the options of the brush panel (size, hardness, colour), its quick
 * options (undo, redo, bring to front, clear), the colour palette of the brush colour panel, the
 * colour a new brush starts with and the ranges the size and hardness sliders offer.
 * <p>
 * The size is a fraction of the shorter side of the image, the hardness runs from 0 (soft) to 1
 * (hard).
 */
public class UiConfigBrush extends ImglySettings {

    /**
     * Option modes, as the brush panel handles them.
     */
    public static final int OPTION_SIZE = 1;
    public static final int OPTION_REDO = 2;
    public static final int OPTION_UNDO = 3;
    public static final int OPTION_COLOR = 4;
    public static final int OPTION_HARDNESS = 5;
    public static final int OPTION_BRING_TO_FRONT = 6;
    public static final int OPTION_CLEAR = 7;

    /**
     * The palette after the colour pipette, as ARGB ints: white, gray, black, light blue, blue,
     * purple, orchid, pink, red, orange, gold, yellow, lime, green and aqua.
     */
    private static final int[] DEFAULT_COLORS = {
        0xFFFFFFFF, 0xFF7D7D7D, 0xFF000000, 0xFF66CCFF, 0xFF6686FF, 0xFF8666FF, 0xFFBD67E3,
        0xFFFF65CB, 0xFFE75050, 0xFFF28855, 0xFFFECC66, 0xFFFFF763, 0xFFCBFF65, 0xFF9CEF96,
        0xFF54FFEA
    };

    public final ImglySettings.SettingItem brushOptionsDelegate = new ImglySettings.PropertyDelegate<>(
        createBrushOptions(), DataSourceArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);
    public final ImglySettings.SettingItem quickOptionsDelegate = new ImglySettings.PropertyDelegate<>(
        createQuickOptions(), DataSourceArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);
    public final ImglySettings.SettingItem colorListDelegate = new ImglySettings.PropertyDelegate<>(
        createColorList(), DataSourceArrayList.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);
    /**
     * White, the first colour of the palette.
     */
    public final ImglySettings.SettingItem defaultColorDelegate = new ImglySettings.PropertyDelegate<>(
        0xFFFFFFFF, Integer.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);
    public final ImglySettings.SettingItem minSizeDelegate = new ImglySettings.PropertyDelegate<>(
        0.001f, Float.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);
    public final ImglySettings.SettingItem maxSizeDelegate = new ImglySettings.PropertyDelegate<>(
        0.25f, Float.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);
    public final ImglySettings.SettingItem minHardnessDelegate = new ImglySettings.PropertyDelegate<>(
        0f, Float.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);
    public final ImglySettings.SettingItem maxHardnessDelegate = new ImglySettings.PropertyDelegate<>(
        1f, Float.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * The getters use the entry of the same position as their delegate's declaration.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigBrush.class, "brushOptionItems", "getBrushOptionItems()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigBrush.class, "quickOptions", "getQuickOptions()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigBrush.class, "colorList", "getColorList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigBrush.class, "defaultColor", "getDefaultColor()I", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigBrush.class, "minSize", "getMinSize()F", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigBrush.class, "maxSize", "getMaxSize()F", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigBrush.class, "minHardness", "getMinHardness()F", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigBrush.class, "maxHardness", "getMaxHardness()F", 0))
    };

    public static final Parcelable.Creator<UiConfigBrush> CREATOR = new Parcelable.Creator<UiConfigBrush>() {
        @Override
        public UiConfigBrush createFromParcel(Parcel source) {
            return new UiConfigBrush(source);
        }

        @Override
        public UiConfigBrush[] newArray(int size) {
            return new UiConfigBrush[size];
        }
    };

    public UiConfigBrush(Parcel parcel) {
        super(parcel);
    }

    public UiConfigBrush() {
    }

    private static DataSourceArrayList<BrushOption> createBrushOptions() {
        DataSourceArrayList<BrushOption> options = new DataSourceArrayList<>();
        options.add(new BrushOption(OPTION_SIZE, BrushTitles.size, ImageSource.create(BrushIcons.size)));
        options.add(new BrushOption(OPTION_HARDNESS, BrushTitles.hardness, ImageSource.create(BrushIcons.hardness)));
        options.add(new options.ColorOption(OPTION_COLOR, BrushTitles.color, 0xFFFFFFFF));
        return options;
    }

    /**
     * Undo and redo start disabled; the panel enables them from the history.
     */
    private static DataSourceArrayList<FocusBaseItem> createQuickOptions() {
        DataSourceArrayList<FocusBaseItem> options = new DataSourceArrayList<>();
        options.add(new ToggleOption(OPTION_UNDO, BrushTitles.undo, BrushIcons.undo, false, ItemLayouts.toggle_item));
        options.add(new ToggleOption(OPTION_REDO, BrushTitles.redo, BrushIcons.redo, false, ItemLayouts.toggle_item));
        options.add(new ToggleOption(OPTION_BRING_TO_FRONT, BrushTitles.toFront, BrushIcons.toFront, true, ItemLayouts.toggle_item));
        options.add(new ToggleOption(OPTION_CLEAR, BrushTitles.clear, BrushIcons.clear, true, ItemLayouts.toggle_item));
        return options;
    }

    /**
     * The colour pipette comes first; each colour is named by its hex value.
     */
    private static DataSourceArrayList<ColorOption> createColorList() {
        DataSourceArrayList<ColorOption> colors = new DataSourceArrayList<>();
        colors.add(new ColorAdjustOption(BrushTitles.colorPicker));
        for (int color : DEFAULT_COLORS) {
            colors.add(new ColorOption(String.format(Locale.ROOT, "#%08X", color), new ColorAsset(color)));
        }
        return colors;
    }

    /**
     * @return the options of the brush panel: size, hardness and colour
     */
    @SuppressWarnings("unchecked")
    public final DataSourceArrayList<BrushOption> getBrushOptionItems() {
        return (DataSourceArrayList<BrushOption>) brushOptionsDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    /**
     * @return the quick options of the brush panel: undo, redo, bring to front and clear
     */
    @SuppressWarnings("unchecked")
    public final DataSourceArrayList<FocusBaseItem> getQuickOptions() {
        return (DataSourceArrayList<FocusBaseItem>) quickOptionsDelegate.getDelegateValue(this, delegatedProperties[1]);
    }

    /**
     * @return the palette of the brush colour panel
     */
    @SuppressWarnings("unchecked")
    public final DataSourceArrayList<ColorOption> getColorList() {
        return (DataSourceArrayList<ColorOption>) colorListDelegate.getDelegateValue(this, delegatedProperties[2]);
    }

    /**
     * @return the ARGB colour of the brush until the user picks one
     */
    public final int getDefaultColor() {
        return ((Number) defaultColorDelegate.getDelegateValue(this, delegatedProperties[3])).intValue();
    }

    public final float getMinSize() {
        return ((Number) minSizeDelegate.getDelegateValue(this, delegatedProperties[4])).floatValue();
    }

    public final float getMaxSize() {
        return ((Number) maxSizeDelegate.getDelegateValue(this, delegatedProperties[5])).floatValue();
    }

    public final float getMinHardness() {
        return ((Number) minHardnessDelegate.getDelegateValue(this, delegatedProperties[6])).floatValue();
    }

    public final float getMaxHardness() {
        return ((Number) maxHardnessDelegate.getDelegateValue(this, delegatedProperties[7])).floatValue();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
