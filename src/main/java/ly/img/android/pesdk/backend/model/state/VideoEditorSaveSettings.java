/*
 * Holds video export options as delegated setting items, each a PropertyDelegate with its own
 * default and a KProperty slot in PROPERTIES. Every getter and setter hands its delegate the
 * matching PROPERTIES slot, so slot order and delegate pairing must stay aligned. Instances come
 * from the no-argument constructor or from a Parcel through CREATOR, and both reach the Parcel
 * constructor. That constructor passes the parcel to the superclass before building the delegates.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.constant.VideoExportFormat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.reflect.KProperty;

import app.timeline.ImageSize;

/**
 * The settings used for storing the created video
 */
public class VideoEditorSaveSettings extends SaveSettings {

    /**
     * Empty companion with no state or members.
     */
    public static final Companion COMPANION = new Companion(null);

    /**
     * The default size used for exporting the video result.
     */
    public static final ImageSize DEFAULT_FORMAT = ImageSize.R640x480;

    /**
     * Bit-rate delegate with a default of -1, paired with PROPERTIES[0].
     */
    public final ImglySettings.SettingItem bitRateSetting;

    /**
     * Bits-per-pixel delegate whose default is null, so its getter can return null.
     */
    public final ImglySettings.SettingItem bitsPerPixelSetting;

    /**
     * Export size delegate, defaulting to DEFAULT_FORMAT and paired with PROPERTIES[2].
     */
    public final ImglySettings.SettingItem exportSizeSetting;

    /**
     * I-frame interval delegate with a default of 2, paired with PROPERTIES[3].
     */
    public final ImglySettings.SettingItem iFrameIntervalSetting;

    /**
     * Determines, if export time can be reduced by doing a fast trim operation.
     */
    public final ImglySettings.SettingItem allowFastTrimSetting;

    /**
     * Determines if the orientation metadata can be saved using a metadata matrix.
     */
    public final ImglySettings.SettingItem allowOrientationMatrixMetadataSetting;

    /**
     * Frame-rate delegate defaulting to -1; its PROPERTIES entry is read-only and this class
     * defines no setter for it.
     */
    public final ImglySettings.SettingItem exportFrameRateSetting;

    /**
     * Slots 0 to 6 in the order bitRate, bitsPerPixel, exportSize, iFrameIntervalInSeconds,
     * allowFastTrim, allowOrientationMatrixMetadata, exportFrameRate; inserting or reordering
     * entries shifts the index every accessor relies on.
     */
    public static final KProperty<?>[] PROPERTIES = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "bitRate", "getBitRate()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "bitsPerPixel", "getBitsPerPixel()Ljava/lang/Float;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "exportSize", "getExportSize()Lly/img/android/pesdk/backend/model/ImageSize;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "iFrameIntervalInSeconds", "getIFrameIntervalInSeconds()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "allowFastTrim", "getAllowFastTrim()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(VideoEditorSaveSettings.class, "allowOrientationMatrixMetadata", "getAllowOrientationMatrixMetadata()Z", 0)),
            Reflection.property1(new PropertyReference1Impl(VideoEditorSaveSettings.class, "exportFrameRate", "getExportFrameRate()I", 0))};

    public static final Parcelable.Creator<VideoEditorSaveSettings> CREATOR = new Parcelable.Creator<VideoEditorSaveSettings>() {
        @Override
        public VideoEditorSaveSettings createFromParcel(Parcel source) {
            // Rejects a null parcel before building an instance from it.
            Intrinsics.checkNotNullParameter(source, "source");
            return new VideoEditorSaveSettings(source);
        }

        @Override
        public VideoEditorSaveSettings[] newArray(int size) {
            // The new array has size entries, all null.
            return new VideoEditorSaveSettings[size];
        }
    };

    public static final class Companion {

        public Companion() {
        }

        /**
         * Ignores the Kotlin default-argument marker and chains to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

    }

    /**
     * Construct a new VideoEditorSaveSettings
     */
    public VideoEditorSaveSettings() {
        // Mask 1 marks the parcel argument as defaulted, so the bridge constructor replaces it
        // with null.
        this(null, 1, null);
    }

    public VideoEditorSaveSettings(Parcel parcel) {
        super(parcel);
        // Each delegate gets its default, its value type, RevertStrategy.NONE, the flag true and
        // an empty event array, with the trailing five arguments null.
        bitRateSetting = new ImglySettings.PropertyDelegate(-1, Integer.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        bitsPerPixelSetting = new ImglySettings.PropertyDelegate(null, Float.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        exportSizeSetting = new ImglySettings.PropertyDelegate(DEFAULT_FORMAT, ImageSize.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        iFrameIntervalSetting = new ImglySettings.PropertyDelegate(2, Integer.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        allowFastTrimSetting = new ImglySettings.PropertyDelegate(Boolean.FALSE, Boolean.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        allowOrientationMatrixMetadataSetting = new ImglySettings.PropertyDelegate(Boolean.FALSE, Boolean.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        exportFrameRateSetting = new ImglySettings.PropertyDelegate(-1, Integer.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
    }

    public VideoEditorSaveSettings(Parcel parcel, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 1 of the mask is checked: mask 1 discards the given parcel and passes null,
        // while mask 0 keeps it.
        this((mask & 1) != 0 ? null : parcel);
    }

    public final boolean getAllowFastTrim2() {
        // Unboxes the stored Boolean from PROPERTIES[4]; the default is false.
        return ((Boolean) allowFastTrimSetting.getDelegateValue(this, PROPERTIES[4])).booleanValue();
    }

    public final boolean getAllowOrientationMatrixMetadata2() {
        // Same pattern through PROPERTIES[5], also false by default.
        return ((Boolean) allowOrientationMatrixMetadataSetting.getDelegateValue(this, PROPERTIES[5])).booleanValue();
    }

    /**
     * Sets the bit rate for the video export
     *
     * @param bitRate the bit rate to set
     */
    public final void setBitRate(int bitRate) {
        // The int is boxed to Integer before reaching the delegate.
        bitRateSetting.setValue(this, PROPERTIES[0], bitRate);
    }

    public final int getBitRate2() {
        // Read through Number, so whichever numeric box is stored becomes an int; the default is
        // -1.
        return ((Number) bitRateSetting.getDelegateValue(this, PROPERTIES[0])).intValue();
    }

    public final Float getBitsPerPixel2() {
        // Returned boxed, so callers must handle the null default.
        return (Float) bitsPerPixelSetting.getDelegateValue(this, PROPERTIES[1]);
    }

    public final int getExportFrameRate2() {
        // Unboxed through Number from PROPERTIES[6]; the default is -1.
        return ((Number) exportFrameRateSetting.getDelegateValue(this, PROPERTIES[6])).intValue();
    }

    public final ImageSize getExportSize2() {
        // Cast to ImageSize; the default is DEFAULT_FORMAT.
        return (ImageSize) exportSizeSetting.getDelegateValue(this, PROPERTIES[2]);
    }

    public final int getIFrameIntervalInSeconds2() {
        // Unboxed through Number; the default is 2.
        return ((Number) iFrameIntervalSetting.getDelegateValue(this, PROPERTIES[3])).intValue();
    }

    public final void setExportFormat(VideoExportFormat exportFormat) {
        // Rejects a null format, then forwards exportFormat.getFormat() to the other
        // setExportFormat overload.
        Intrinsics.checkNotNullParameter(exportFormat, "exportFormat");
        setExportFormat(exportFormat.getFormat());
    }

    @Override // ly.img.android.pesdk.backend.model.state.manager.ImglySettings
    public Object clone() throws CloneNotSupportedException {
        // Adds no behavior; the copy comes wholly from the superclass clone.
        return super.clone();
    }
}
