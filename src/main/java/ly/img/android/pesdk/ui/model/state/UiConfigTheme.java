package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import coreui.Themes;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

/**
 * Holds the style resource of the AppCompat theme the editor activities apply before inflating
 * their layouts.
 */
public class UiConfigTheme extends ImglySettings {
    /**
     * Defaults to {@link Themes#defaultTheme}.
     */
    public final ImglySettings.SettingItem themeDelegate = new ImglySettings.PropertyDelegate<>(
        Themes.defaultTheme, Integer.class, RevertStrategy.NONE, false, new String[0], null, null, null, null, null);

    /**
     * getTheme and setTheme use entry 0 of this array.
     */
    public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(UiConfigTheme.class, "theme", "getTheme()I", 0))};
    public static final Parcelable.Creator<UiConfigTheme> CREATOR = new Parcelable.Creator<UiConfigTheme>() {
        @Override
        public UiConfigTheme createFromParcel(Parcel source) {
            return new UiConfigTheme(source);
        }

        @Override
        public UiConfigTheme[] newArray(int size) {
            return new UiConfigTheme[size];
        }
    };

    public UiConfigTheme(Parcel parcel) {
        super(parcel);
    }

    public UiConfigTheme() {
    }

    public final int getTheme() {
        return ((Number) this.themeDelegate.getDelegateValue(this, delegatedProperties[0])).intValue();
    }

    /**
     * Sets the style resource of the editor theme; it must be an AppCompat theme.
     */
    public final void setTheme(int theme) {
        this.themeDelegate.setValue(this, delegatedProperties[0], theme);
    }

    /**
     * The theme as a style resource id, for ContextThemeWrapper and obtainStyledAttributes.
     */
    public final int getThemeResId() {
        return getTheme();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
