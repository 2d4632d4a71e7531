package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import config.LayoutConfig;
import controller.ImageRectController;
import ly.img.android.pesdk.backend.layer.TextGlLayer;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import state.StateHandler;
import tools.ToolType;

/**
 * Settings of one text layer of the text tool: the text, its font, text and background colour,
 * alignment and font size, placed on the image like any sprite (centre, rotation, mirroring from
 * {@link SpriteLayerSettings}). It is drawn by a {@link TextGlLayer}.
 * <p>
 * The font size is relative to the shorter side of the image, so a text keeps its look on the
 * preview and in the export. Changes of the text's look raise "TextLayerSettings.CONFIG"; changes
 * of its size raise the sprite's POSITION and PLACEMENT_INVALID events.
 */
public class TextLayerSettings extends SpriteLayerSettings {

    /**
     * Smallest and largest font size, relative to the shorter side of the image.
     */
    public static final double MIN_TEXT_SIZE = 0.01;
    public static final double MAX_TEXT_SIZE = 2.0;

    /**
     * Font size of a text made without one, relative to the shorter side of the image.
     */
    public static final double DEFAULT_TEXT_SIZE = 0.1;

    /**
     * Property descriptors of this class; the accessors below read them by index, separate from
     * the parent's {@link SpriteLayerSettings#PROPERTY_DELEGATES}.
     */
    public static final KProperty<Object>[] TEXT_PROPERTY_DELEGATES = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TextLayerSettings.class, "text", "getText()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TextLayerSettings.class, "fontId", "getFontId()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TextLayerSettings.class, "color", "getColor()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TextLayerSettings.class, "backgroundColor", "getBackgroundColor()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TextLayerSettings.class, "alignment", "getAlignment()Landroid/graphics/Paint$Align;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TextLayerSettings.class, "textSize", "getTextSize()D", 0)),
    };

    public static final Parcelable.Creator<TextLayerSettings> CREATOR = new Parcelable.Creator<TextLayerSettings>() {
        @Override
        public TextLayerSettings createFromParcel(Parcel source) {
            return new TextLayerSettings(source);
        }

        @Override
        public TextLayerSettings[] newArray(int size) {
            return new TextLayerSettings[size];
        }
    };

    public final ImglySettings.SettingItem textValue;
    public final ImglySettings.SettingItem fontIdValue;
    public final ImglySettings.SettingItem colorValue;
    public final ImglySettings.SettingItem backgroundColorValue;
    public final ImglySettings.SettingItem alignmentValue;
    public final ImglySettings.SettingItem textSizeValue;

    public TextLayerSettings(Parcel parcel) {
        super(parcel);
        textValue = new ImglySettings.PropertyDelegate<>("", String.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        fontIdValue = new ImglySettings.PropertyDelegate<>(LayoutConfig.SYSTEM_FONT.getId(), String.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // -1 is opaque white, 0 a transparent background.
        colorValue = new ImglySettings.PropertyDelegate<>(-1, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        backgroundColorValue = new ImglySettings.PropertyDelegate<>(0, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        alignmentValue = new ImglySettings.PropertyDelegate<>(Paint.Align.CENTER, Paint.Align.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        textSizeValue = new ImglySettings.PropertyDelegate<>(DEFAULT_TEXT_SIZE, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    }

    /**
     * Bit 1 of mask drops the parcel, so the layer starts from the defaults.
     */
    public TextLayerSettings(Parcel parcel, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : parcel);
    }

    public TextLayerSettings() {
        this(null, 1, null);
    }

    /**
     * A new text layer, not yet placed on the image.
     *
     * @param fontId          id of the font asset ({@link LayoutConfig})
     * @param color           text colour as ARGB
     * @param backgroundColor colour of the box behind the text as ARGB, 0 for none
     */
    public TextLayerSettings(String text, String fontId, int color, int backgroundColor, Paint.Align alignment) {
        this(null, 1, null);
        setTextValue(text);
        setFontIdValue(fontId);
        setColorValue(color);
        setBackgroundColorValue(backgroundColor);
        setAlignmentValue(alignment);
    }

    // Text look

    public final String getText() {
        return (String) textValue.getDelegateValue(this, TEXT_PROPERTY_DELEGATES[0]);
    }

    public final void setText(String text) {
        setTextValue(text);
        dispatchEvent("TextLayerSettings.CONFIG");
    }

    public final void setTextValue(String text) {
        textValue.setValue(this, TEXT_PROPERTY_DELEGATES[0], text);
    }

    /**
     * @return the id of the font asset the text is set in
     */
    public final String getFontId() {
        return (String) fontIdValue.getDelegateValue(this, TEXT_PROPERTY_DELEGATES[1]);
    }

    public final void setFontId(String fontId) {
        setFontIdValue(fontId);
        dispatchEvent("TextLayerSettings.CONFIG");
    }

    public final void setFontIdValue(String fontId) {
        fontIdValue.setValue(this, TEXT_PROPERTY_DELEGATES[1], fontId);
    }

    /**
     * @return the font asset of {@link #getFontId()} among the editor's assets, else the platform's
     * default font
     */
    public final LayoutConfig getFont() {
        AssetConfig assetConfig = hasStateHandler() ? getStateModel(AssetConfig.class) : null;
        return findFont(assetConfig, getFontId());
    }

    /**
     * @return the font asset with the id among the given assets, else the platform's default font
     */
    public static LayoutConfig findFont(AssetConfig assetConfig, String fontId) {
        if (fontId == null || LayoutConfig.SYSTEM_FONT.getId().equals(fontId)) {
            return LayoutConfig.SYSTEM_FONT;
        }
        LayoutConfig font = assetConfig != null ? assetConfig.getAsset(LayoutConfig.class, fontId) : null;
        return font != null ? font : LayoutConfig.SYSTEM_FONT;
    }

    public final int getColor() {
        return ((Number) colorValue.getDelegateValue(this, TEXT_PROPERTY_DELEGATES[2])).intValue();
    }

    public final void setColor(int color) {
        setColorValue(color);
        dispatchEvent("TextLayerSettings.CONFIG");
    }

    public final void setColorValue(int color) {
        colorValue.setValue(this, TEXT_PROPERTY_DELEGATES[2], color);
    }

    /**
     * @return the colour of the box behind the text; 0 (transparent) draws no box
     */
    public final int getBackgroundColor() {
        return ((Number) backgroundColorValue.getDelegateValue(this, TEXT_PROPERTY_DELEGATES[3])).intValue();
    }

    public final void setBackgroundColor(int color) {
        setBackgroundColorValue(color);
        dispatchEvent("TextLayerSettings.CONFIG");
    }

    public final void setBackgroundColorValue(int color) {
        backgroundColorValue.setValue(this, TEXT_PROPERTY_DELEGATES[3], color);
    }

    /**
     * @return how the lines of the text align with each other
     */
    public final Paint.Align getAlignment() {
        return (Paint.Align) alignmentValue.getDelegateValue(this, TEXT_PROPERTY_DELEGATES[4]);
    }

    public final void setAlignment(Paint.Align alignment) {
        setAlignmentValue(alignment);
        dispatchEvent("TextLayerSettings.CONFIG");
    }

    public final void setAlignmentValue(Paint.Align alignment) {
        alignmentValue.setValue(this, TEXT_PROPERTY_DELEGATES[4], alignment);
    }

    // Placement

    /**
     * @return the font size relative to the shorter side of the image
     */
    public final double getTextSize() {
        return ((Number) textSizeValue.getDelegateValue(this, TEXT_PROPERTY_DELEGATES[5])).doubleValue();
    }

    /**
     * Sets the font size relative to the shorter side of the image, kept between
     * {@link #MIN_TEXT_SIZE} and {@link #MAX_TEXT_SIZE}.
     */
    public final void setTextSize(double textSize) {
        setTextSizeValue(Math.max(MIN_TEXT_SIZE, Math.min(MAX_TEXT_SIZE, textSize)));
        dispatchEvent("SpriteLayer.POSITION");
        dispatchEvent("SpriteLayer.PLACEMENT_INVALID");
    }

    public final void setTextSizeValue(double textSize) {
        textSizeValue.setValue(this, TEXT_PROPERTY_DELEGATES[5], textSize);
    }

    /**
     * Places the text on the image in one step, raising one POSITION and PLACEMENT_INVALID pair.
     *
     * @param x        centre as a fraction of the image width
     * @param y        centre as a fraction of the image height
     * @param rotation rotation in degrees, in image space
     * @param textSize font size relative to the shorter side of the image
     */
    public TextLayerSettings placeAt(double x, double y, float rotation, double textSize) {
        setHasInitialPosition(true);
        setNormalizedXValue(x);
        setNormalizedYValue(y);
        setRotationValue(rotation);
        setTextSizeValue(Math.max(MIN_TEXT_SIZE, Math.min(MAX_TEXT_SIZE, textSize)));
        dispatchEvent("SpriteLayer.POSITION");
        dispatchEvent("SpriteLayer.PLACEMENT_INVALID");
        return this;
    }

    // Layer

    @Override
    public String prefixEventName(String event) {
        return "TextLayerSettings." + event;
    }

    /**
     * The id of the text options tool, which opens when the layer gets selected.
     */
    @Override
    public String getLayerName() {
        return "imgly_tool_text_options";
    }

    /**
     * Canvas mode while the layer is selected: the same as the other sprite layers.
     */
    @Override
    public Integer getTitleResId() {
        return 12;
    }

    /**
     * Each text is a layer of its own, kept in full in the layer list.
     */
    @Override
    public boolean isLayerAvailable() {
        return false;
    }

    @Override
    public ImageRectController createListener() {
        StateHandler stateHandler = getStateHandler();
        if (stateHandler == null) {
            throw new IllegalStateException("A text layer needs a state handler to be drawn");
        }
        return new TextGlLayer(stateHandler, this);
    }

    @Override
    public boolean allowsEditing() {
        return hasFeature(ToolType.TEXT);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
