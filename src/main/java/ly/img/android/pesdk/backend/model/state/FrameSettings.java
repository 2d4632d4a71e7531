/*
 * Holds the selected frame asset together with a group id, a scale and an opacity, each in its own
 * delegated SettingItem read and written via fixed indices into $$delegatedProperties.
 * setFrameConfig is the full way to choose a frame: it stores the asset, copies its scale and
 * group id, and dispatches FrameSettings.FRAME_CONFIG. updateFrameForTransform takes the current
 * TransformSettings and an AssetConfig and swaps out a frame whose aspect no longer fits,
 * preferring one from the same group. Equality is by class only, and onBind records the initial
 * state once bound.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;

import app.statesync.FrameOperation;

import tools.ToolType;

import asset.CropAspectAsset;
import assets.FrameAsset;

import kotlin.reflect.KProperty;

import state.StateHandler;

import kotlin.collections.CollectionsKt;

public class FrameSettings extends AbsLayerSettings {

    /**
     * Indices are 0 frame asset, 1 group id, 2 scale and 3 opacity; the accessors hard-code them.
     */
    public static final KProperty<Object>[] $$delegatedProperties;
    public static final Companion Companion;
    /**
     * A mutable static, so it is shared by every instance. The static block sets it to 1.1, and
     * getDefaultScale returns it instead of any per-instance value.
     */
    public static float defaultScale;
    public static final Parcelable.Creator<FrameSettings> CREATOR;
    public final SettingItem frameConfigSetting;
    public final SettingItem groupIdSetting;
    public final SettingItem frameScaleSetting;
    public final SettingItem frameOpacitySetting;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public FrameSettings(Parcel parcel) {
        super(parcel);
        FrameAsset frameAsset = FrameAsset.DEFAULT;
        Class<FrameAsset> cls = FrameAsset.class;
        RevertStrategy revertStrategy = RevertStrategy.PRIMITIVE;
        String[] strArr = new String[0];
        this.frameConfigSetting = new PropertyDelegate(frameAsset, cls, revertStrategy, true, strArr, null, null, null, null, null);
        // Group id starts at -1 and scale at 0.0 until setFrameConfig copies real values from an
        // asset; opacity starts at 1.0.
        Integer valueOf = Integer.valueOf(-1);
        String[] strArr2 = new String[0];
        this.groupIdSetting = new PropertyDelegate(valueOf, Integer.class, revertStrategy, true, strArr2, null, null, null, null, null);
        Float valueOf2 = Float.valueOf(0.0f);
        String[] strArr3 = new String[]{"FrameSettings.FRAME_SCALE"};
        this.frameScaleSetting = new PropertyDelegate(valueOf2, Float.class, revertStrategy, true, strArr3, null, null, null, null, null);
        Float valueOf3 = Float.valueOf(1.0f);
        String[] strArr4 = new String[]{"FrameSettings.FRAME_OPACITY"};
        this.frameOpacitySetting = new PropertyDelegate(valueOf3, Float.class, revertStrategy, true, strArr4, null, null, null, null, null);
    }

    static {
        KProperty[] kPropertyArr = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(FrameSettings.class, "frameConfigValue", "getFrameConfigValue()Lly/img/android/pesdk/backend/model/config/FrameAsset;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(FrameSettings.class, "groupId", "getGroupId()I", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(FrameSettings.class, "frameScale", "getFrameScale()F", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(FrameSettings.class, "frameOpacity", "getFrameOpacity()F", 0))};
        $$delegatedProperties = kPropertyArr;
        Companion = new Companion(null);
        defaultScale = 1.1f;
        CREATOR = new Parcelable.Creator<FrameSettings>() {
            @Override
            public FrameSettings createFromParcel(Parcel parcel) {
                return new FrameSettings(parcel);
            }

            @Override
            public FrameSettings[] newArray(int i) {
                return new FrameSettings[i];
            }
        };
    }

    @Override
    public final boolean allowsEditing() {
        return hasFeature(ToolType.FRAME);
    }

    @Override
    public FrameOperation createListener() {
        Object companion = FrameOperation.Companion;
        StateHandler f = getStateHandler();
        // FrameOperation receives both the state handler and this settings object.
        return new FrameOperation(f, this);
    }

    public final FrameAsset getFrameConfig() {
        return getFrameConfigValue();
    }

    public final FrameAsset getFrameConfigValue() {
        return (FrameAsset) this.frameConfigSetting.getDelegateValue(this, $$delegatedProperties[0]);
    }

    public final float getFrameOpacity() {
        return ((Number) this.frameOpacitySetting.getDelegateValue(this, $$delegatedProperties[3])).floatValue();
    }

    public final float getFrameScale() {
        return ((Number) this.frameScaleSetting.getDelegateValue(this, $$delegatedProperties[2])).floatValue();
    }

    public final int getGroupId() {
        return ((Number) this.groupIdSetting.getDelegateValue(this, $$delegatedProperties[1])).intValue();
    }

    @Override
    public boolean isLayerAvailable() {
        return true;
    }

    public final void setFrameConfigValue(FrameAsset frameAsset) {
        // Stores only the asset. Scale and group id stay as they were, and this method does not
        // itself dispatch FRAME_CONFIG, unlike setFrameConfig.
        this.frameConfigSetting.setValue(this, $$delegatedProperties[0], frameAsset);
    }

    public final void setFrameOpacity(float f) {
        this.frameOpacitySetting.setValue(this, $$delegatedProperties[3], Float.valueOf(f));
    }

    public final void setFrameScale(float f) {
        this.frameScaleSetting.setValue(this, $$delegatedProperties[2], Float.valueOf(f));
    }

    public final void setGroupId(int i) {
        this.groupIdSetting.setValue(this, $$delegatedProperties[1], Integer.valueOf(i));
    }

    /**
     * Mirrors the Parcel constructor's delegates and defaults; keep both in step.
     */
    public FrameSettings() {
        FrameAsset frameAsset = FrameAsset.DEFAULT;
        Class<FrameAsset> cls = FrameAsset.class;
        RevertStrategy revertStrategy = RevertStrategy.PRIMITIVE;
        String[] strArr = new String[0];
        this.frameConfigSetting = new PropertyDelegate(frameAsset, cls, revertStrategy, true, strArr, null, null, null, null, null);
        Integer valueOf = Integer.valueOf(-1);
        String[] strArr2 = new String[0];
        this.groupIdSetting = new PropertyDelegate(valueOf, Integer.class, revertStrategy, true, strArr2, null, null, null, null, null);
        Float valueOf2 = Float.valueOf(0.0f);
        String[] strArr3 = new String[]{"FrameSettings.FRAME_SCALE"};
        this.frameScaleSetting = new PropertyDelegate(valueOf2, Float.class, revertStrategy, true, strArr3, null, null, null, null, null);
        Float valueOf3 = Float.valueOf(1.0f);
        String[] strArr4 = new String[]{"FrameSettings.FRAME_OPACITY"};
        this.frameOpacitySetting = new PropertyDelegate(valueOf3, Float.class, revertStrategy, true, strArr4, null, null, null, null, null);
    }

    @Override
    public Integer getTitleResId() {
        return Integer.valueOf(0);
    }

    @Override
    public String getLayerName() {
        return "imgly_tool_frame";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores every stored value. Two instances of the same runtime class are equal
        // even with different frames or opacity, and an instance of a subclass is not equal to a
        // base instance. Null yields false because getClass() on this is never null.
        if (this == obj) {
            return true;
        }
        return getClass() == (obj == null ? null : obj.getClass());
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the class.
        return getClass().hashCode();
    }

    @Override
    public void onBind(StateHandler stateHandler) {
        super.onBind(stateHandler);
        // Runs after super.onBind, so the recorded initial state is the post-initialization
        // one.
        saveInitialState();
    }

    @Override
    public float getDefaultScale() {
        return defaultScale;
    }

    public final void setFrameConfig(FrameAsset value) {
        setFrameConfigValue(value);
        // The asset is stored before its scale is read, so a null value is stored and then fails
        // with a NullPointerException at getScale. FRAME_CONFIG is dispatched once, after the
        // asset, scale and group id are all set.
        setFrameScale(value.getScale());
        setGroupId(value.getGroupId());
        dispatchEvent("FrameSettings.FRAME_CONFIG");
    }

    public final void updateFrameForTransform(TransformSettings transformSettings, AssetConfig config) {
        Object obj;
        CropAspectAsset effectiveAspect = transformSettings.getEffectiveAspect();
        // Nothing changes when no frame is selected (isNone) or when the current frame already
        // fits the effective aspect.
        if (!getFrameConfigValue().isNone() && !getFrameConfigValue().fitsAspect(transformSettings.getEffectiveAspect())) {
            // Prefer a frame of the same group that fits the current aspect, else fall back to the first available frame.
            Iterable<FrameAsset> orCreateAssetList = config.getOrCreateAssetList(FrameAsset.class);
            Iterator<FrameAsset> it = orCreateAssetList.iterator();
            // Linear search in list order. obj ends as the first asset matching both the stored
            // group id and the aspect, or as null once the list is exhausted.
            while (true) {
                if (!it.hasNext()) {
                    obj = null;
                    break;
                }
                obj = it.next();
                FrameAsset frameAsset = (FrameAsset) obj;
                if (frameAsset.getGroupId() == getGroupId() && frameAsset.fitsAspect(effectiveAspect)) {
                    break;
                }
            }
            FrameAsset frameAsset2 = (FrameAsset) obj;
            if (frameAsset2 == null) {
                // The fallback is the list's first asset, which need not fit the aspect or share
                // the group. Kotlin's first throws NoSuchElementException if the list is empty.
                frameAsset2 = CollectionsKt.first(orCreateAssetList);
            }
            // Only the asset is replaced; the stored scale and group id are not updated from the
            // new asset, unlike in setFrameConfig. A fallback from another group therefore keeps
            // the old group id.
            setFrameConfigValue(frameAsset2);
            dispatchEvent("FrameSettings.FRAME_CONFIG");
        }
    }
}
