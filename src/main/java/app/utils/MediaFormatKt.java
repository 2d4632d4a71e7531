package app.utils;

import android.media.MediaFormat;

import lh.l_2;

public final class MediaFormatKt {
    /**
     * containsKey is checked first because getInteger throws when the key is missing.
     */
    public static final int getIntOr(MediaFormat format, String key, int def) {
        l_2.f(format, "<this>");
        l_2.f(key, "key");
        return format.containsKey(key) ? format.getInteger(key) : def;
    }

    public static final void setInt(MediaFormat format, String key, int value) {
        l_2.f(format, "<this>");
        l_2.f(key, "key");
        format.setInteger(key, value);
    }

    /**
     * getLong also throws on a missing key, hence the same check.
     */
    public static final long getLongOr(MediaFormat format, String key, long def) {
        l_2.f(format, "<this>");
        l_2.f(key, "key");
        return format.containsKey(key) ? format.getLong(key) : def;
    }

    public static final void setLong(MediaFormat format, String key, long value) {
        l_2.f(format, "<this>");
        l_2.f(key, "key");
        format.setLong(key, value);
    }

    public static final String getStringOr(MediaFormat format, String key, String defaultValue) {
        l_2.f(format, "<this>");
        l_2.f(key, "key");
        l_2.f(defaultValue, "default");
        // getString returns null for a missing key, so no containsKey check is needed here.
        String value = format.getString(key);
        return value != null ? value : defaultValue;
    }
}
