/*
 * Reads and writes Intent extras whose Java type is chosen at run time from a KClass. Both methods
 * lower-case the class's simple name and match it against primitive and boxed names, so int and
 * Integer both map to the int extra. Any other class goes to the Parcelable branch if it
 * implements Parcelable, and otherwise to the Serializable branch. A class that is neither raises
 * IllegalArgumentException. Both methods test the types in the same order, so a value written for
 * one class is read back with the same class.
 */
package app.utils;

import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

import kotlin.jvm.JvmClassMappingKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public final class IntentExtras {
    public static final IntentExtras INSTANCE = new IntentExtras();

    public static final <T> T getExtra(Intent intent, String id, KClass<?> typeClass) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(typeClass, "typeClass");
        String simpleName = JvmClassMappingKt.getJavaClass(typeClass).getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "typeClass.java.simpleName");
        // Locale.ROOT makes the lower-casing independent of the device language, so "Integer"
        // becomes "integer" on every device.
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String typeName = simpleName.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(typeName, "(this as java.lang.String).toLowerCase(locale)");
        Object extra = null;
        // An absent key returns null rather than a default, so callers can tell a missing extra
        // from a stored false or -1.
        if (!intent.hasExtra(id)) {
            return (T) extra;
        } else {
            if (Intrinsics.areEqual(typeName, "boolean")) {
                // The key is known to exist here, so the fallback values (false, -1, a space, NaN)
                // only surface when the stored value cannot be read as the requested type.
                extra = intent.getBooleanExtra(id, false);
            } else if (Intrinsics.areEqual(typeName, "byte")) {
                extra = intent.getByteExtra(id, (byte)-1);
            } else if (Intrinsics.areEqual(typeName, "short")) {
                extra = intent.getShortExtra(id, (short)-1);
            } else if (Intrinsics.areEqual(typeName, "long")) {
                extra = intent.getLongExtra(id, -1L);
            } else if (Intrinsics.areEqual(typeName, "char")) {
                extra = intent.getCharExtra(id, ' ');
            } else if (!Intrinsics.areEqual(typeName, "int") && !Intrinsics.areEqual(typeName, "integer")) {
                if (Intrinsics.areEqual(typeName, "double")) {
                    extra = intent.getDoubleExtra(id, Double.NaN);
                } else if (Intrinsics.areEqual(typeName, "float")) {
                    extra = intent.getFloatExtra(id, Float.NaN);
                } else if (Parcelable.class.isAssignableFrom(JvmClassMappingKt.getJavaClass(typeClass))) {
                    extra = intent.getParcelableExtra(id);
                    if (extra == null) {
                        return (T) extra;
                    }
                } else {
                    if (!Serializable.class.isAssignableFrom(JvmClassMappingKt.getJavaClass(typeClass))) {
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
     * Each primitive branch casts value to its boxed type, which throws ClassCastException when
     * the value does not match typeClass. The branches then share the single putExtra call at the
     * end.
     */
    public static final <T> void putExtra(Intent intent, String id, KClass<?> typeClass, T value) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(typeClass, "typeClass");
        String simpleName = JvmClassMappingKt.getJavaClass(typeClass).getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "typeClass.java.simpleName");
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String typeName = simpleName.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(typeName, "(this as java.lang.String).toLowerCase(locale)");
        Serializable serializable;
        if (Intrinsics.areEqual(typeName, "boolean")) {
            serializable = (Boolean)value;
        } else if (Intrinsics.areEqual(typeName, "byte")) {
            serializable = (Byte)value;
        } else if (Intrinsics.areEqual(typeName, "short")) {
            serializable = (Short)value;
        } else if (Intrinsics.areEqual(typeName, "long")) {
            serializable = (Long)value;
        } else if (Intrinsics.areEqual(typeName, "char")) {
            serializable = (Character)value;
        } else if (!Intrinsics.areEqual(typeName, "int") && !Intrinsics.areEqual(typeName, "integer")) {
            if (Intrinsics.areEqual(typeName, "double")) {
                serializable = (Double)value;
            } else if (Intrinsics.areEqual(typeName, "float")) {
                serializable = (Float)value;
            } else if (Parcelable.class.isAssignableFrom(JvmClassMappingKt.getJavaClass(typeClass))) {
                // Parcelable values use the Parcelable overload and return early, so they skip the
                // Serializable call below.
                intent.putExtra(id, (Parcelable)value);
                return;
            } else {
                if (!Serializable.class.isAssignableFrom(JvmClassMappingKt.getJavaClass(typeClass))) {
                    throw new IllegalArgumentException();
                }

                serializable = (Serializable)value;
            }
        } else {
            serializable = (Integer)value;
        }

        // Because the variable is declared Serializable, Java selects the putExtra(String,
        // Serializable) overload even for boxed primitives. The stored object is still the boxed
        // value itself.
        intent.putExtra(id, serializable);
    }
}
