/*
 * Adds photo export settings to SaveSettings: the metadata container, the JPEG quality, and an
 * image export format that is stored as the shared ExportFormat. Each value lives in a SettingItem
 * delegate, and every accessor passes its delegate the KProperty at a fixed index of
 * delegatedProperties, so the array order must match those indices. Instances are built either
 * empty or from a Parcel, and CREATOR is the entry point Android uses to rebuild one.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;

import metadata.ExifMetadata;
import metadata.MetadataContainer;

import ly.img.android.pesdk.backend.model.constant.ImageExportFormat;

/**
 * Provides settings set that is used to create an image.
 */
public class PhotoEditorSaveSettings extends SaveSettings {
    public final SettingItem exifModeDelegate;
    public final SettingItem jpegQualityDelegate;

    public final MetadataContainer getExifMode() {
        return (MetadataContainer) exifModeDelegate.getDelegateValue(this, delegatedProperties[0]);
    }

    public final int getJpegQuality() {
        return ((Number) jpegQualityDelegate.getDelegateValue(this, delegatedProperties[1])).intValue();
    }

    /**
     * Index 0 is exifMode and index 1 is jpegQuality. These indices are written directly into the
     * accessors.
     */
    public static final KProperty<?>[] delegatedProperties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(PhotoEditorSaveSettings.class, "exifMode", "getExifMode()Lly/img/android/pesdk/backend/exif/modes/ExifMode;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(PhotoEditorSaveSettings.class, "jpegQuality", "getJpegQuality()I", 0)),
    };

    public static final Companion Companion = new Companion(null);

    private static final class ImageHistory {
        /**
         * Name given to the quality delegate's string array. It is the only non-empty array in
         * this class.
         */
        public static final String IMAGE_QUALITY = "AbstractSaveSettings.JPEG_QUALITY";
    }


    public final void setImageExportFormat(ImageExportFormat imageExportFormat) {
        Intrinsics.checkNotNullParameter(imageExportFormat, "imageExportFormat");
        // No ImageExportFormat is kept. The value is converted and written through the inherited
        // exportFormat setter, so a later getExportFormat returns the converted form.
        setExportFormat(imageExportFormat.toExportFormat());
    }

    public final void setJpegQuality(int quality) {
        // No range check happens here, so the value is stored as given.
        jpegQualityDelegate.setValue(this, delegatedProperties[1], quality);
    }

    public PhotoEditorSaveSettings() {
        // Mask 1 makes the three-argument constructor pass a null Parcel, which yields the default
        // values.
        this(null, 1, null);
    }

    public PhotoEditorSaveSettings(Parcel in) {
        // The superclass is built first, so its delegates exist before these are created. The
        // defaults here are an ExifMetadata container and a quality of 80.
        super(in);
        this.exifModeDelegate   = new PropertyDelegate<>(new ExifMetadata(), MetadataContainer.class,   RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        this.jpegQualityDelegate   = new PropertyDelegate<>(80,                 Integer.class,           RevertStrategy.NONE, true, new String[]{PhotoEditorSaveSettings.ImageHistory.IMAGE_QUALITY}, null, null, null, null, null);
    }

    public PhotoEditorSaveSettings(Parcel in, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : in);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    public static final Parcelable.Creator<PhotoEditorSaveSettings> CREATOR = new Parcelable.Creator<PhotoEditorSaveSettings>() {
        @Override
        public PhotoEditorSaveSettings createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            // Android rebuilds instances through this, and the Parcel goes to the Parcel
            // constructor.
            return new PhotoEditorSaveSettings(source);
        }

        @Override
        public PhotoEditorSaveSettings[] newArray(int size) {
            return new PhotoEditorSaveSettings[size];
        }
    };

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
