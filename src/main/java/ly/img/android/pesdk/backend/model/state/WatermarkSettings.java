/*
 * Stores the watermark image, size, inset and alignment as delegated setting items, each with a
 * default, RevertStrategy.PRIMITIVE and a single event name. The public size and inset setters
 * clamp their input into a range before storing it, while the setSizeValue and setInsetValue
 * setters store raw floats unchanged. Every accessor passes its delegate the matching PROPERTIES
 * slot, so slot order must match the delegates. Instances come from the no-argument constructor or
 * from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.MathUtils;

import kotlin.reflect.KProperty;

public class WatermarkSettings extends ImglySettings {

    /**
     * Empty companion with no state or members.
     */
    public static final Companion COMPANION = new Companion(null);

    /**
     * Watermark image delegate, null by default, paired with PROPERTIES[0].
     */
    public final SettingItem imageSetting;

    /**
     * Size delegate, 0.2 by default, paired with PROPERTIES[1].
     */
    public final SettingItem sizeSetting;

    /**
     * Inset delegate, 0.05 by default, paired with PROPERTIES[2].
     */
    public final SettingItem insetSetting;

    /**
     * Alignment delegate, TOP_RIGHT by default, paired with PROPERTIES[3].
     */
    public final SettingItem alignmentSetting;

    /**
     * Slots 0 to 3 hold image, sizeValue, insetValue and alignment; reordering them breaks the
     * fixed index each accessor uses.
     */
    public static final KProperty<?>[] PROPERTIES = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(WatermarkSettings.class, "image", "getImage()Lly/img/android/pesdk/backend/decoder/ImageSource;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(WatermarkSettings.class, "sizeValue", "getSizeValue()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(WatermarkSettings.class, "insetValue", "getInsetValue()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(WatermarkSettings.class, "alignment", "getAlignment()Lly/img/android/pesdk/backend/model/state/WatermarkSettings$Alignment;", 0))};

    public static final Parcelable.Creator<WatermarkSettings> CREATOR = new Parcelable.Creator<WatermarkSettings>() {
        @Override
        public WatermarkSettings createFromParcel(Parcel source) {
            // Null parcels are rejected before construction.
            Intrinsics.checkNotNullParameter(source, "source");
            return new WatermarkSettings(source);
        }

        @Override
        public WatermarkSettings[] newArray(int size) {
            return new WatermarkSettings[size];
        }
    };

    /**
     * Five placements; their declaration order fixes the ordinal values.
     */
    public enum Alignment {
        CENTER,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT;

        /**
         * Creates a new array holding all alignments in declaration order
         */
        public static final Alignment[] createValues() {
            return new Alignment[]{CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT};
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Construct a new WatermarkSettings
     */
    public WatermarkSettings() {
        this(null, 1, null);
    }

    public WatermarkSettings(Parcel parcel) {
        super(parcel);
        // Each delegate receives a one-element event array of the form WatermarkSettings.X, and
        // the trailing five arguments are null.
        imageSetting = new PropertyDelegate(null, ImageSource.class, RevertStrategy.PRIMITIVE, true, new String[]{"WatermarkSettings.IMAGE"}, null, null, null, null, null);
        sizeSetting = new PropertyDelegate(Float.valueOf(0.2f), Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"WatermarkSettings.SIZE"}, null, null, null, null, null);
        insetSetting = new PropertyDelegate(Float.valueOf(0.05f), Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"WatermarkSettings.INSET"}, null, null, null, null, null);
        alignmentSetting = new PropertyDelegate(Alignment.TOP_RIGHT, Alignment.class, RevertStrategy.PRIMITIVE, true, new String[]{"WatermarkSettings.ALIGNMENT"}, null, null, null, null, null);
    }

    public WatermarkSettings(Parcel parcel, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 1 swaps the given parcel for null, which is how the no-argument constructor
        // builds without a parcel.
        this((mask & 1) != 0 ? null : parcel);
    }

    /**
     * Sets the alignment of the watermark to display
     *
     * @param alignment the alignment to set
     */
    public final void setAlignment(Alignment alignment) {
        // Null alignments are rejected before reaching the delegate.
        Intrinsics.checkNotNullParameter(alignment, "<set-?>");
        alignmentSetting.setValue(this, PROPERTIES[3], alignment);
    }

    public final Alignment getAlignment() {
        return (Alignment) alignmentSetting.getDelegateValue(this, PROPERTIES[3]);
    }

    /**
     * Sets the image that should get used as watermark
     *
     * @param imageSource the image to use as watermark
     */
    public final void setImage(ImageSource imageSource) {
        // Accepts null, the same value as the delegate's default.
        imageSetting.setValue(this, PROPERTIES[0], imageSource);
    }

    public final ImageSource getImage() {
        return (ImageSource) imageSetting.getDelegateValue(this, PROPERTIES[0]);
    }

    /**
     * Sets the inset of the image
     *
     * @param inset value between 0.0f and 0.5f
     */
    public final void setInset(float inset) {
        // Clamps to 0.0 to 0.5 first: 0.7f stores 0.5f, and -0.1f stores 0.0f.
        setInsetValue(MathUtils.clamp(inset, 0.0f, 0.5f));
    }

    public final float getInset() {
        // Returns the stored inset as is, so a value written through setInsetValue may lie outside
        // 0.0 to 0.5.
        return getInsetValue2();
    }

    public final void setInsetValue(float inset) {
        // Stores the inset without clamping.
        insetSetting.setValue(this, PROPERTIES[2], Float.valueOf(inset));
    }

    public final float getInsetValue2() {
        return ((Number) insetSetting.getDelegateValue(this, PROPERTIES[2])).floatValue();
    }

    /**
     * Sets the size of the watermark
     *
     * @param size the size between 0.0f and 1.0f
     */
    public final void setSize(float size) {
        // Clamps to 0.0 to 1.0 first: 1.3f stores 1.0f, while 0.25f stays 0.25f.
        setSizeValue(MathUtils.clamp(size, 0.0f, 1.0f));
    }

    public final float getSize() {
        // A value stored through setSizeValue is not clamped, so this can fall outside 0.0 to 1.0.
        return getSizeValue2();
    }

    public final void setSizeValue(float size) {
        sizeSetting.setValue(this, PROPERTIES[1], Float.valueOf(size));
    }

    public final float getSizeValue2() {
        return ((Number) sizeSetting.getDelegateValue(this, PROPERTIES[1])).floatValue();
    }

    @Override // ly.img.android.pesdk.backend.model.state.manager.ImglySettings
    public Object clone() throws CloneNotSupportedException {
        // Adds no behavior over the superclass clone.
        return super.clone();
    }
}
