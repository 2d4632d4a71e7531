package ly.img.android.pesdk.backend.model.state.layer;

import android.os.Parcel;
import android.os.Parcelable;

import asset.StickerAsset;
import common.OptionsStickerState;
import controller.ImageRectController;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import ly.img.android.pesdk.backend.layer.AnimatedStickerGlLayer;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import app.statesync.ImageStickerGlLayer;
import state.StateHandler;
import tools.ToolType;

/**
 * Settings of one image sticker layer: the sticker asset it shows and its size, placed on the image
 * like any sprite (centre, rotation, mirroring, colour and adjustments from
 * {@link SpriteLayerSettings}). It is drawn by an {@link AnimatedStickerGlLayer}, which also shows
 * animated GIF stickers.
 * <p>
 * The size is the length of the sticker's longer side relative to the shorter side of the image,
 * so a sticker keeps its look on the preview and in the export. A new sticker
 * ("ImageStickerLayerSettings.CONFIG") or a change of its look or placement is drawn at once.
 */
public class ImageStickerLayerSettings extends SpriteLayerSettings {

    /**
     * Smallest and largest sticker size, relative to the shorter side of the image.
     */
    public static final double MIN_STICKER_SIZE = 0.01;
    public static final double MAX_STICKER_SIZE = 4.0;

    /**
     * Size of a sticker placed without one, relative to the shorter side of the image.
     */
    public static final double DEFAULT_STICKER_SIZE = 0.5;

    /**
     * Property descriptors of this class; the accessors below read them by index, separate from
     * the parent's {@link SpriteLayerSettings#PROPERTY_DELEGATES}.
     */
    public static final KProperty<Object>[] STICKER_PROPERTY_DELEGATES = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "stickerConfig", "getStickerConfig()Lasset/StickerAsset;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "stickerSize", "getStickerSize()D", 0)),
    };

    public static final Parcelable.Creator<ImageStickerLayerSettings> CREATOR = new Parcelable.Creator<ImageStickerLayerSettings>() {
        @Override
        public ImageStickerLayerSettings createFromParcel(Parcel source) {
            return new ImageStickerLayerSettings(source);
        }

        @Override
        public ImageStickerLayerSettings[] newArray(int size) {
            return new ImageStickerLayerSettings[size];
        }
    };

    public final ImglySettings.SettingItem stickerConfigValue;
    public final ImglySettings.SettingItem stickerSizeValue;

    public ImageStickerLayerSettings(Parcel parcel) {
        super(parcel);
        stickerConfigValue = new ImglySettings.PropertyDelegate<>(null, StickerAsset.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        stickerSizeValue = new ImglySettings.PropertyDelegate<>(DEFAULT_STICKER_SIZE, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    }

    /**
     * Bit 1 of mask drops the parcel, so the layer starts from the defaults.
     */
    public ImageStickerLayerSettings(Parcel parcel, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : parcel);
    }

    public ImageStickerLayerSettings() {
        this(null, 1, null);
    }

    /**
     * A new sticker layer showing the sticker, not yet placed on the image.
     */
    public ImageStickerLayerSettings(StickerAsset sticker) {
        this(null, 1, null);
        setStickerConfigValue(sticker);
    }

    // Sticker

    /**
     * @return the sticker the layer shows; null only for a layer made without one
     */
    public final StickerAsset getStickerConfig() {
        return (StickerAsset) stickerConfigValue.getDelegateValue(this, STICKER_PROPERTY_DELEGATES[0]);
    }

    public final void setStickerConfigValue(StickerAsset sticker) {
        stickerConfigValue.setValue(this, STICKER_PROPERTY_DELEGATES[0], sticker);
    }

    /**
     * Shows another sticker in this layer, keeping its placement, colours and adjustments.
     */
    public final void setSource(StickerAsset sticker) {
        setStickerConfigValue(sticker);
        dispatchEvent("ImageStickerLayerSettings.CONFIG");
        notifyLayerChanged();
    }

    // Colours and adjustments

    /**
     * @return {@link OptionsStickerState#YES} while the sticker has a colour or an adjustment that
     * {@link #reset()} would take back
     */
    public final OptionsStickerState getOptionsState() {
        boolean changed = getSolidColor() != 0 || getColorizeColor() != 0 || getOpacity() != 1f
                || getContrast() != 0f || getBrightness() != 0f || getSaturation() != 0f;
        return changed ? OptionsStickerState.YES : OptionsStickerState.NO;
    }

    /**
     * @return true while the sticker is drawn in a colour chosen for it, as ink or as tint
     */
    public final boolean isColorized() {
        return getColorizeColor() != 0 || getSolidColor() != 0;
    }

    /**
     * Takes back the sticker's colours and adjustments; its placement stays.
     */
    public final void reset() {
        setOpacityValue(1f);
        setContrastValue(0f);
        setBrightnessValue(0f);
        setSaturationValue(0f);
        setSolidColor(0);
        setColorizeColor(0);
    }

    /**
     * Besides marking the colour matrix, draws the sticker again with its new look.
     */
    @Override
    public void markDirty() {
        super.markDirty();
        notifyLayerChanged();
    }

    // Placement

    /**
     * @return the length of the sticker's longer side relative to the shorter side of the image
     */
    public final double getStickerSize() {
        return ((Number) stickerSizeValue.getDelegateValue(this, STICKER_PROPERTY_DELEGATES[1])).doubleValue();
    }

    public final void setStickerSizeValue(double size) {
        stickerSizeValue.setValue(this, STICKER_PROPERTY_DELEGATES[1], size);
    }

    /**
     * Places the sticker on the image in one step, raising one POSITION and PLACEMENT_INVALID pair.
     *
     * @param x        centre as a fraction of the image width
     * @param y        centre as a fraction of the image height
     * @param rotation rotation in degrees, in image space
     * @param size     length of the longer side relative to the shorter side of the image, kept
     *                 between {@link #MIN_STICKER_SIZE} and {@link #MAX_STICKER_SIZE}
     */
    public ImageStickerLayerSettings placeAt(double x, double y, float rotation, double size) {
        setHasInitialPosition(true);
        setNormalizedXValue(x);
        setNormalizedYValue(y);
        setRotationValue(rotation);
        setStickerSizeValue(Math.max(MIN_STICKER_SIZE, Math.min(MAX_STICKER_SIZE, size)));
        dispatchEvent("SpriteLayer.POSITION");
        dispatchEvent("SpriteLayer.PLACEMENT_INVALID");
        notifyLayerChanged();
        return this;
    }

    @Override
    public SpriteLayerSettings rotate(float rotation) {
        super.rotate(rotation);
        notifyLayerChanged();
        return this;
    }

    @Override
    public SpriteLayerSettings flipHorizontal() {
        super.flipHorizontal();
        notifyLayerChanged();
        return this;
    }

    @Override
    public SpriteLayerSettings flipVertical() {
        super.flipVertical();
        notifyLayerChanged();
        return this;
    }

    /**
     * Lets the layer draw the sticker again; without a layer yet, the preview is asked to render.
     */
    private void notifyLayerChanged() {
        ImageRectController layer = getCurrentListener();
        if (layer instanceof ImageStickerGlLayer) {
            ((ImageStickerGlLayer) layer).onSettingsChanged();
        } else if (hasStateHandler()) {
            updateLayerList();
        }
    }

    // Layer

    @Override
    public String prefixEventName(String event) {
        return "ImageStickerLayerSettings." + event;
    }

    /**
     * The id of the sticker options tool, which opens when the layer gets selected.
     */
    @Override
    public String getLayerName() {
        return "imgly_tool_sticker_options";
    }

    /**
     * Canvas mode while the layer is selected: the same as the other sprite layers.
     */
    @Override
    public Integer getTitleResId() {
        return 12;
    }

    /**
     * Each sticker is a layer of its own, kept in full in the layer list.
     */
    @Override
    public boolean isLayerAvailable() {
        return false;
    }

    @Override
    public ImageRectController createListener() {
        StateHandler stateHandler = getStateHandler();
        if (stateHandler == null) {
            throw new IllegalStateException("A sticker layer needs a state handler to be drawn");
        }
        return new AnimatedStickerGlLayer(stateHandler, this);
    }

    @Override
    public boolean allowsEditing() {
        return hasFeature(ToolType.STICKER);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
