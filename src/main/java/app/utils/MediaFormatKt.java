/*
 * Reads MediaFormat entries with a fallback and writes int and long entries. The int and long
 * getters check containsKey before reading and return the supplied default for an absent key. The
 * string getter reads directly and substitutes the default when the result is null.
 */
package app.utils;

import android.media.MediaFormat;

import kotlin.jvm.internal.Intrinsics;

public final class MediaFormatKt {
    public static final int getIntOr(MediaFormat format, String key, int def) {
        Intrinsics.checkNotNullParameter(format, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        // Checking containsKey first means an absent key returns def instead of reaching
        // getInteger.
        return format.containsKey(key) ? format.getInteger(key) : def;
    }

    public static final void setInt(MediaFormat format, String key, int value) {
        Intrinsics.checkNotNullParameter(format, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        format.setInteger(key, value);
    }

    public static final long getLongOr(MediaFormat format, String key, long def) {
        Intrinsics.checkNotNullParameter(format, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        return format.containsKey(key) ? format.getLong(key) : def;
    }

    public static final void setLong(MediaFormat format, String key, long value) {
        Intrinsics.checkNotNullParameter(format, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        format.setLong(key, value);
    }

    public static final String getStringOr(MediaFormat format, String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(format, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "default");
        // getString yields null for an absent key, so the null check alone covers the missing
        // case.
        String value = format.getString(key);
        return value != null ? value : defaultValue;
    }
}
