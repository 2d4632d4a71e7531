package ly.img.android.pesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import core.AppContextProvider;

/**
 * The values the editor keeps between starts, such as the camera's flash mode, in the app's
 * shared preferences.
 */
public final class Preferences {

    public static final String FILE_NAME = "imgly_preferences";

    private Preferences() {
    }

    public static SharedPreferences get() {
        return AppContextProvider.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key of the kept values, usually an enum constant.
     */
    public interface Preference {
        PreferenceValue getPreferenceValue();
    }

    /**
     * The name a value is kept under and the value read while none is kept.
     */
    public static final class PreferenceValue {
        public final String name;
        public final Object defaultValue;

        public PreferenceValue(String name, Object defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }
}
