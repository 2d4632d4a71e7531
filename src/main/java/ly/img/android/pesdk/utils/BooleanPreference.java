/*
 * Reads and writes one boolean in the shared Preferences store, under a name and default taken
 * from the key at construction.
 */
package ly.img.android.pesdk.utils;

/**
 * A kept boolean value.
 */
public class BooleanPreference {

    private final Preferences.PreferenceValue preference;

    public BooleanPreference(Preferences.Preference key) {
        this.preference = key.getPreferenceValue();
    }

    public boolean get() {
        // The key's default value must be a non-null Boolean, because it is cast and unboxed here.
        return Preferences.get().getBoolean(preference.name, (Boolean) preference.defaultValue);
    }

    public void set(boolean value) {
        Preferences.get().edit().putBoolean(preference.name, value).apply();
    }
}
