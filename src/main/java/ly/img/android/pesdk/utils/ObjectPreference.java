package ly.img.android.pesdk.utils;

/**
 * A kept enum value, stored by its constant name; the default value gives its enum class.
 */
public class ObjectPreference<T extends Enum<T>> {

    private final Preferences.PreferenceValue preference;

    public ObjectPreference(Preferences.Preference key) {
        this.preference = key.getPreferenceValue();
    }

    @SuppressWarnings("unchecked")
    public T get() {
        T defaultValue = (T) preference.defaultValue;
        String name = Preferences.get().getString(preference.name, null);
        return name == null ? defaultValue : Enum.valueOf(defaultValue.getDeclaringClass(), name);
    }

    public void set(T value) {
        Preferences.get().edit().putString(preference.name, value.name()).apply();
    }
}
