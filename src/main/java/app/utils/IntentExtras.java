package app.utils;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

import jh.a_2;

import lh.l_2;

import reflection.c_2;

public final class IntentExtras {
    public static final IntentExtras INSTANCE = new IntentExtras();

    /**
     * Picks the getter from the lowercased simple name of typeClass. Returns null when the extra
     * is absent. The -1, NaN and space defaults appear only when the key exists but holds another
     * type.
     */
    public static final <T> T getExtra(Intent intent, String id, c_2<?> typeClass) {
        l_2.f(intent, "intent");
        l_2.f(id, "id");
        l_2.f(typeClass, "typeClass");
        String simpleName = a_2.a(typeClass).getSimpleName();
        l_2.e(simpleName, "typeClass.java.simpleName");
        Locale locale = Locale.ROOT;
        l_2.e(locale, "ROOT");
        // Locale.ROOT keeps the lowercasing independent of the device language. Both "int" and
        // "integer" match, so int and Integer share one branch.
        String typeName = simpleName.toLowerCase(locale);
        l_2.e(typeName, "(this as java.lang.String).toLowerCase(locale)");
        Object extra = null;
        if (!intent.hasExtra(id)) {
            return (T) extra;
        } else {
            if (l_2.a(typeName, "boolean")) {
                extra = intent.getBooleanExtra(id, false);
            } else if (l_2.a(typeName, "byte")) {
                extra = intent.getByteExtra(id, (byte)-1);
            } else if (l_2.a(typeName, "short")) {
                extra = intent.getShortExtra(id, (short)-1);
            } else if (l_2.a(typeName, "long")) {
                extra = intent.getLongExtra(id, -1L);
            } else if (l_2.a(typeName, "char")) {
                extra = intent.getCharExtra(id, ' ');
            } else if (!l_2.a(typeName, "int") && !l_2.a(typeName, "integer")) {
                if (l_2.a(typeName, "double")) {
                    extra = intent.getDoubleExtra(id, Double.NaN);
                } else if (l_2.a(typeName, "float")) {
                    extra = intent.getFloatExtra(id, Float.NaN);
                } else if (Parcelable.class.isAssignableFrom(a_2.a(typeClass))) {
                    extra = intent.getParcelableExtra(id);
                    if (extra == null) {
                        return (T) extra;
                    }
                } else {
                    // Types that are neither Parcelable nor Serializable are rejected with
                    // IllegalArgumentException.
                    if (!Serializable.class.isAssignableFrom(a_2.a(typeClass))) {
                        throw new IllegalArgumentException();
                    }

                    extra = intent.getSerializableExtra(id);
                    if (extra == null) {
                        return (T) extra;
                    }
                }
            } else {
                extra = intent.getIntExtra(id, -1);
            }

            return (T) extra;
        }
    }

    /**
     * Must be called with the same typeClass used by getExtra. A value of another type throws
     * ClassCastException in the matching cast.
     */
    public static final <T> void putExtra(Intent intent, String id, c_2<?> typeClass, T value) {
        l_2.f(intent, "intent");
        l_2.f(id, "id");
        l_2.f(typeClass, "typeClass");
        String simpleName = a_2.a(typeClass).getSimpleName();
        l_2.e(simpleName, "typeClass.java.simpleName");
        Locale locale = Locale.ROOT;
        l_2.e(locale, "ROOT");
        String typeName = simpleName.toLowerCase(locale);
        l_2.e(typeName, "(this as java.lang.String).toLowerCase(locale)");
        Serializable serializable;
        if (l_2.a(typeName, "boolean")) {
            serializable = (Boolean)value;
        } else if (l_2.a(typeName, "byte")) {
            serializable = (Byte)value;
        } else if (l_2.a(typeName, "short")) {
            serializable = (Short)value;
        } else if (l_2.a(typeName, "long")) {
            serializable = (Long)value;
        } else if (l_2.a(typeName, "char")) {
            serializable = (Character)value;
        } else if (!l_2.a(typeName, "int") && !l_2.a(typeName, "integer")) {
            if (l_2.a(typeName, "double")) {
                serializable = (Double)value;
            } else if (l_2.a(typeName, "float")) {
                serializable = (Float)value;
            } else if (Parcelable.class.isAssignableFrom(a_2.a(typeClass))) {
                // Returns early because Parcelables go through the Parcelable overload rather than
                // the Serializable one.
                intent.putExtra(id, (Parcelable)value);
                return;
            } else {
                if (!Serializable.class.isAssignableFrom(a_2.a(typeClass))) {
                    throw new IllegalArgumentException();
                }

                serializable = (Serializable)value;
            }
        } else {
            serializable = (Integer)value;
        }

        intent.putExtra(id, serializable);
    }
}
