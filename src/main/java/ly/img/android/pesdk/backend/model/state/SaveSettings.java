/*
 * Holds where and how an export is written: folder, name, target URI, output mode, export format
 * and output type. Each value is kept in a SettingItem delegate, and the accessors reach it with
 * the KProperty at a fixed index of delegatedProperties. The setGalleryOutput, setTempOutput and
 * setUserUriOutput helpers set the output type and the URI together so the two stay matched. Two
 * static values, the name formatter and the locale used for its date patterns, are shared by every
 * instance and exposed through Companion.
 */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Parcel;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import sdk.EditorType;

import ly.img.android.pesdk.backend.model.constant.ExportFormat;
import ly.img.android.pesdk.backend.model.constant.OutputMode;
import ly.img.android.pesdk.backend.model.constant.OutputType;

/**
 * Provides settings set that is used to compute done result file information.
 */
public abstract class SaveSettings extends ImglySettings {
    public final SettingItem outputFolderDelegate;
    public final SettingItem outputNameDelegate;
    public final SettingItem outputUriDelegate;
    public final SettingItem outputModeDelegate;
    public final SettingItem exportFormatDelegate;

    public final SettingItem outputTypeValueDelegate;

    /**
     * Order matters: 0 is folder, 1 is name, 2 is URI, 3 is mode, 4 is format and 5 is output
     * type. Each accessor uses its index directly.
     */
    public static final KProperty<?>[] delegatedProperties = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(SaveSettings.class, "outputFolder", "getOutputFolder()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(SaveSettings.class, "outputName", "getOutputName()Ljava/lang/String;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(SaveSettings.class, "outputUri", "getOutputUri()Landroid/net/Uri;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(SaveSettings.class, "outputMode", "getOutputMode()Lly/img/android/pesdk/backend/model/constant/OutputMode;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(SaveSettings.class, "exportFormat", "getExportFormat()Lly/img/android/pesdk/backend/model/constant/ExportFormat;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(SaveSettings.class, "outputTypeValue", "getOutputTypeValue()Lly/img/android/pesdk/backend/model/constant/OutputType;", 0)),
    };

    public static final Companion Companion = new Companion(null);

    private static final class ImageHistory {
        /**
         * Name in the URI delegate's string array. The URI is the only property here given one.
         */
        public static final String OUTPUT_URI = "AbstractSaveSettings.OUTPUT_URI";
    }

    /**
     * This is static and mutable, so a replacement applies to all instances. By default it is
     * OutputNameFormatter, which expands <pattern> sections in a name.
     */
    public static Function1<? super String, String> outputNameFormatter;
    /**
     * Locale for those date patterns. It is US by default, so names use US digits and month names
     * whatever the device locale is.
     */
    public static Locale locale;

    static {
        Locale usLocale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(usLocale, "US");
        locale = usLocale;
        outputNameFormatter = OutputNameFormatter.INSTANCE;
    }

    public static final Function1 accessGetOutputNameFormatter() {
        return outputNameFormatter;
    }

    public static final Locale accessGetLocale() {
        return locale;
    }

    public final String getOutputFolder() {
        return (String) this.outputFolderDelegate.getDelegateValue(this, delegatedProperties[0]);
    }


    public final void setOutputFolder(String outputFolder) {
        // Unlike the mode and format setters, the folder and name setters accept null.
        this.outputFolderDelegate.setValue(this, delegatedProperties[0], outputFolder);
    }


    public final String getOutputName() {
        return (String) this.outputNameDelegate.getDelegateValue(this, delegatedProperties[1]);
    }


    public final void setOutputName(String outputName) {
        this.outputNameDelegate.setValue(this, delegatedProperties[1], outputName);
    }


    public final Uri getOutputUri() {
        // This is null for gallery and temp output. It is set through setUserUriOutput or
        // setOutputUri.
        return (Uri) this.outputUriDelegate.getDelegateValue(this, delegatedProperties[2]);
    }



    public final OutputMode getOutputMode() {
        return (OutputMode) this.outputModeDelegate.getDelegateValue(this, delegatedProperties[3]);
    }

    public final void setOutputMode(OutputMode outputMode) {
        Intrinsics.checkNotNullParameter(outputMode, "<set-?>");
        this.outputModeDelegate.setValue(this, delegatedProperties[3], outputMode);
    }

    public final ExportFormat getExportFormat() {
        return (ExportFormat) this.exportFormatDelegate.getDelegateValue(this, delegatedProperties[4]);
    }

    public final void setExportFormat(ExportFormat exportFormat) {
        Intrinsics.checkNotNullParameter(exportFormat, "<set-?>");
        this.exportFormatDelegate.setValue(this, delegatedProperties[4], exportFormat);
    }

    public final OutputType getOutputType() {
        return this.getOutputTypeValue();
    }

    public final OutputType getOutputTypeValue() {
        return (OutputType) this.outputTypeValueDelegate.getDelegateValue(this, delegatedProperties[5]);
    }



    public final void setGalleryOutput(String folder, String name) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        if (name == null) {
            if (getEditorType() == EditorType.VESDK) {
                // Placeholder names: the <...> part is stored unexpanded here and becomes the
                // current date and time once the name formatter expands it.
                name = "vid_<yyyy_MM_dd_HH_mm_ss>";
            } else {
                name = "img_<yyyy_MM_dd_HH_mm_ss>";
            }
        }

        this.setOutputFolder(folder);
        this.setOutputName(name);
        // A gallery target has no fixed URI, so any URI set earlier is cleared.
        this.setOutputType(OutputType.GALLERY_URI);
        this.setOutputUri((Uri) null);
    }

    public final void setTempOutput() {
        // Folder and name are left as they were; only the type and the URI change.
        this.setOutputType(OutputType.TEMP);
        this.setOutputUri((Uri) null);
    }

    public final void setUserUriOutput(Uri outputUri) {
        Intrinsics.checkNotNullParameter(outputUri, "outputUri");
        this.setOutputType(OutputType.USER_URI);
        this.setOutputUri(outputUri);
    }

    /**
     * There is no null check. Callers can store any type, including null, without touching the
     * URI, while the output helpers change both together.
     */
    public final void setOutputType(OutputType value) {
        this.outputTypeValueDelegate.setValue(this, delegatedProperties[5], value);

    }

    public final void setOutputUri(Uri value) {
        this.outputUriDelegate.setValue(this, delegatedProperties[2], value);

    }

    @Override
    public boolean isDirty() {
        // Always reports clean, whatever has been set.
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public SaveSettings() {
        // Mask 1 makes the three-argument constructor pass a null Parcel.
        this(null, 1, null);
    }

    public SaveSettings(Parcel in) {
        super(in);
        // Defaults are no folder, name or URI, mode EXPORT_ALWAYS, format AUTO and type TEMP. So a
        // new instance starts in the same type and URI state that setTempOutput gives.
        this.outputFolderDelegate   = new PropertyDelegate<>(null, String.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        this.outputNameDelegate     = new PropertyDelegate<>(null, String.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        this.outputUriDelegate      = new PropertyDelegate<>(null, Uri.class,               RevertStrategy.NONE, true, new String[]{ImageHistory.OUTPUT_URI}, null, null, null, null, null);
        this.outputModeDelegate     = new PropertyDelegate<>(OutputMode.EXPORT_ALWAYS,  OutputMode.class,   RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        this.exportFormatDelegate   = new PropertyDelegate<>(ExportFormat.AUTO,         ExportFormat.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
        this.outputTypeValueDelegate= new PropertyDelegate<>(OutputType.TEMP,       OutputType.class,   RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
    }

    public SaveSettings(Parcel in, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : in);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the current static value, so a replacement made later is seen.
         */
        public final Function1<String, String> getOutputNameFormatter() {
            return SaveSettings.accessGetOutputNameFormatter();
        }

        public final Locale getLocale() {
            return SaveSettings.accessGetLocale();
        }
    }

}
