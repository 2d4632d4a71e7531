package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import app.statesync.BrushGlLayer;

import controller.ImageRectController;

import state.StateHandler;

import brush.Brush;
import brush.Painting;

import tools.ToolType;

/**
 * Brush layer state: size, hardness, an optional color and the Painting that holds the strokes.
 */
public class BrushSettings extends AbsLayerSettings {

    /**
     * Property references used by the delegated setting items.
     */
    public static final KProperty<Object>[] PROPERTIES = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(BrushSettings.class, "brushSize",
                    "getBrushSize()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(BrushSettings.class, "brushHardness",
                    "getBrushHardness()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(BrushSettings.class, "brushColorValue",
                    "getBrushColorValue()Ljava/lang/Integer;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(BrushSettings.class, "painting",
                    "getPainting()Lly/img/android/pesdk/backend/brush/models/Painting;", 0))};
    public static final BrushSettings.Companion Companion = new BrushSettings.Companion(null);
    /**
     * Color used when no brush color is set.
     */
    public static int DEFAULT_COLOR = -1;

    public static final Parcelable.Creator<BrushSettings> CREATOR =
            new Parcelable.Creator<BrushSettings>() {
                @Override
                public BrushSettings createFromParcel(Parcel parcel) {
                    return new BrushSettings(parcel);
                }

                @Override
                public BrushSettings[] newArray(int size) {
                    return new BrushSettings[size];
                }
            };
    /**
     * Defaults are size 0.05f and hardness 0.5f. Neither setter enforces a range.
     */
    public final ImglySettings.SettingItem brushSize =
            new ImglySettings.PropertyDelegate<Float>(0.05f, Float.class,
                    RevertStrategy.NONE, false, new String[]{"BrushSettings.SIZE"},
                    null, null, null, null, null);
    public final ImglySettings.SettingItem brushHardness =
            new ImglySettings.PropertyDelegate<Float>(0.5f, Float.class,
                    RevertStrategy.NONE, false, new String[]{"BrushSettings.HARDNESS"},
                    null, null, null, null, null);
    /**
     * A null default separates "no color chosen" from every real color, including one equal to
     * DEFAULT_COLOR.
     */
    public final ImglySettings.SettingItem brushColorValue =
            new ImglySettings.PropertyDelegate<Integer>(null, Integer.class,
                    RevertStrategy.NONE, false, new String[]{"BrushSettings.COLOR"},
                    null, null, null, null, null);
    /**
     * Unlike the other items, this uses REVERTIBLE_INTERFACE and has no event names.
     */
    public final ImglySettings.SettingItem painting =
            new ImglySettings.PropertyDelegate<Painting>(new Painting(), Painting.class,
                    RevertStrategy.REVERTIBLE_INTERFACE, true, new String[0],
                    null, null, null, null, null);

    public BrushSettings() {
        super();
        // This replaces the Painting from the item's initializer with a fresh one. The parcel
        // constructor skips this step.
        setPainting(new Painting());
    }

    public BrushSettings(Parcel parcel) {
        super(parcel);
    }

    /**
     * @return the brush size
     */
    public final float getBrushSize() {
        return ((Number) brushSize.getDelegateValue(this, PROPERTIES[0])).floatValue();
    }

    /**
     * Set the brush size
     *
     * @param brushSize the new brush size
     */
    public final void setBrushSize(float brushSize) {
        this.brushSize.setValue(this, PROPERTIES[0], brushSize);
    }

    /**
     * @return the brush hardness
     */
    public final float getBrushHardness() {
        return ((Number) brushHardness.getDelegateValue(this, PROPERTIES[1])).floatValue();
    }

    /**
     * Set the brush hardness
     *
     * @param brushHardness the new brush hardness
     */
    public final void setBrushHardness(float brushHardness) {
        this.brushHardness.setValue(this, PROPERTIES[1], brushHardness);
    }

    /**
     * @return {@code true} if the user has chosen a color
     */
    public boolean hasBrushColor() {
        return getBrushColorValue() != null;
    }

    /**
     * @return the user selected color, or {@code null} if none was chosen
     */
    public final Integer getBrushColorValue() {
        return (Integer) brushColorValue.getDelegateValue(this, PROPERTIES[2]);
    }

    public final void setBrushColorValue(Integer brushColorValue) {
        this.brushColorValue.setValue(this, PROPERTIES[2], brushColorValue);
    }

    /**
     * Set the brush color
     *
     * @param brushColor a color value
     */
    public final void setBrushColor(int brushColor) {
        setBrushColorValue(brushColor);
    }

    /**
     * Create the current defined {@link Brush}
     *
     * @return a new brush for the current settings
     */
    public final Brush createBrush() {
        // Size, hardness and color are passed as primitives. A brush already created does not
        // follow later setting changes.
        return new Brush(getBrushSize(), getBrushHardness(), getColorOrDefault());
    }

    /**
     * @return Return the color or a default if there is no set color
     * @see BrushSettings#setBrushColor(int)
     */
    public final int getColorOrDefault() {
        // With no color chosen, this falls back to DEFAULT_COLOR. That field is public and not
        // final, so the fallback is whatever it currently holds.
        return (getBrushColorValue() == null) ?
                DEFAULT_COLOR :
                (getBrushColorValue());

    }

    /**
     * @return the painting holding the painted strokes
     */
    public final Painting getPainting2() {
        return (Painting) painting.getDelegateValue(this, PROPERTIES[3]);
    }

    public final void setPainting(Painting value) {
        painting.setValue(this, PROPERTIES[3], value);
    }

    @Override
    public String getLayerName() {
        return "imgly_tool_brush";
    }

    @Override
    public void onBind(StateHandler stateHandler) {
        super.onBind(stateHandler);
        // Runs after super.onBind, so the recorded initial state is the post-initialization one.
        saveInitialState();
    }

    @Override
    public Integer getTitleResId() {
        return 2;
    }

    @Override
    public final boolean allowsEditing() {
        // Editing depends on the BRUSH tool being enabled, while isLayerAvailable always returns
        // true.
        return hasFeature(ToolType.BRUSH);
    }

    @Override
    public boolean isLayerAvailable() {
        return true;
    }

    /**
     * @return {@code true} if at least one paint chunk exists
     */
    @Override
    public boolean isDirty() {
        boolean hasChunks = false;
        Painting.PaintChunks preview = getPainting2().getPaintChunks();
        // The chunk list is locked while its size is read.
        preview.lock();
        try {
            if(preview.size() > 0) {
                hasChunks = true;
            }
            return hasChunks;
        } finally {
            // Unlocking in finally releases the lock on return and also when size() throws.
            preview.unlock();
        }
    }

    /**
     * @return a new instance with the same information as {@code this}
     * instance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public ImageRectController createListener() {
        Object obj = BrushGlLayer.Companion;
        StateHandler stateHandler = getStateHandler();
        // Needs a bound state handler. Before onBind this throws NullPointerException.
        Intrinsics.checkNotNull(stateHandler);
        return new  BrushGlLayer(stateHandler, this);
    }

    @Override
    public float getDefaultScale() {
        return 1f;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
