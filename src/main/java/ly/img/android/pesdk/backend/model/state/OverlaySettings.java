/*
 * Holds the overlay layer's state: an overlay asset, a blend mode and an intensity. Each is kept
 * in a property delegate with a default of OverlayAsset.DEFAULT, BlendMode.NORMAL and 0.5
 * respectively. The typed getters and setters pass their delegate together with the matching entry
 * of delegatedProperties. As a layer, it reports itself as available, allows editing only with the
 * overlay tool feature, and creates an OverlayOperation as its listener. The Parcel constructor
 * and CREATOR let the settings travel in a Parcel.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import tools.ToolType;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.MathUtils;

import app.statesync.OverlayOperation;

import asset.OverlayAsset;

import blend.BlendMode;

import state.StateHandler;

public class OverlaySettings extends AbsLayerSettings {
    public final ImglySettings.SettingItem overlayAssetDelegate = new ImglySettings.PropertyDelegate<>(
        OverlayAsset.DEFAULT, OverlayAsset.class, RevertStrategy.PRIMITIVE, true, new String[]{"OverlaySettings.BACKDROP"}, null, null, null, null, null);
    public final ImglySettings.SettingItem blendModeDelegate = new ImglySettings.PropertyDelegate<>(
        BlendMode.NORMAL, BlendMode.class, RevertStrategy.PRIMITIVE, true, new String[]{"OverlaySettings.BLEND_MODE"}, null, null, null, null, null);
    public final ImglySettings.SettingItem intensityDelegate = new ImglySettings.PropertyDelegate<>(
        0.5F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"OverlaySettings.INTENSITY"}, null, null, null, null, null);

    /**
     * The order matters: index 0 is the asset, 1 the blend mode and 2 the intensity, matching the
     * indexes the accessors below pass. Reordering this array without changing those indexes would
     * pair each delegate with the wrong property.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(ly.img.android.pesdk.backend.model.state.OverlaySettings.class, "overlayAsset", "getOverlayAsset()Lly/img/android/pesdk/backend/model/config/OverlayAsset;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ly.img.android.pesdk.backend.model.state.OverlaySettings.class, "blendMode", "getBlendMode()Lly/img/android/pesdk/backend/model/constant/BlendMode;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ly.img.android.pesdk.backend.model.state.OverlaySettings.class, "overlayIntensity", "getOverlayIntensity()F", 0))};
    public static final ly.img.android.pesdk.backend.model.state.OverlaySettings.Companion Companion = new ly.img.android.pesdk.backend.model.state.OverlaySettings.Companion();
    public static final Parcelable.Creator<OverlaySettings> CREATOR = new Parcelable.Creator<OverlaySettings>() {
        @Override
        public ly.img.android.pesdk.backend.model.state.OverlaySettings createFromParcel(Parcel source) {
            return new ly.img.android.pesdk.backend.model.state.OverlaySettings(source);
        }

        @Override
        public ly.img.android.pesdk.backend.model.state.OverlaySettings[] newArray(int size) {
            return new ly.img.android.pesdk.backend.model.state.OverlaySettings[size];
        }
    };
    
    public final OverlayAsset getOverlayAsset() {
        return (OverlayAsset) this.overlayAssetDelegate.getDelegateValue(this, delegatedProperties[0]);
    }
    
    public final void setOverlayAsset(OverlayAsset value) {
        this.overlayAssetDelegate.setValue(this, delegatedProperties[0], value);
    }
    
    public final BlendMode getBlendMode() {
        return (BlendMode) this.blendModeDelegate.getDelegateValue(this, delegatedProperties[1]);
    }
    
    public final void setBlendMode(BlendMode blendMode) {
        this.blendModeDelegate.setValue(this, delegatedProperties[1], blendMode);
    }
    
    public final float getOverlayIntensity() {
        // The value is read as a Number and then converted to a primitive float, because the
        // delegate's value class is Float.
        return ((Number) this.intensityDelegate.getDelegateValue(this, delegatedProperties[2])).floatValue();
    }
    
    public final void setOverlayIntensity(float value) {
        // Clamps the value to the range 0 to 1 before storing it. For example, 1.4 is stored as
        // 1.0 and -0.2 as 0.
        this.intensityDelegate.setValue(this, delegatedProperties[2], MathUtils.clamp(value, 0, 1));
    }
    
    public final float readIntensity() {
        return getOverlayIntensity();
    }
    
    /**
     * Stores the value exactly as given, skipping the clamp in setOverlayIntensity, so a value
     * outside 0 to 1 is kept as it is.
     */
    public final void setRawIntensity(float value) {
        this.intensityDelegate.setValue(this, delegatedProperties[2], value);
    }

    @Override
    public boolean isLayerAvailable() {
        // Because this returns true, LayerListSettings.writeToParcel writes this layer as an
        // AbsStaticLayerReferance rather than as the layer itself. That reference is resolved back
        // to the layer when the layers are attached again.
        return true;
    }

    @Override
    public Integer getTitleResId() {
        // When this layer is reselected, LayerListSettings.setSelectedLayer uses this value as the
        // canvas mode, so reselecting it sets the default canvas mode.
        return EditorShowState.Companion.getDefaultCanvasMode();
    }

    @Override
    public final boolean allowsEditing() {
        // Editing is allowed only when the overlay tool feature is present.
        return this.hasFeature(ToolType.OVERLAY);
    }

    @Override
    public OverlayOperation createListener() {
        Object companion = OverlayOperation.Companion;
        StateHandler stateHandler = this.getStateHandler();
        // The listener is built from the current state handler and this settings object.
        return new OverlayOperation(stateHandler, this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ly.img.android.pesdk.backend.model.state.OverlaySettings copy = (ly.img.android.pesdk.backend.model.state.OverlaySettings)super.clone();
        return copy;
    }

    @Override
    public float getDefaultScale() {
        return 1.0F;
    }

    public OverlaySettings(Parcel parcel) {
        super(parcel);
    }

    public OverlaySettings() {
        this((Parcel) null);
    }

    @Override
    public String getLayerName() {
        return null;
    }
    
    public static final class Companion {
        public Companion() {
        }
    }
}
