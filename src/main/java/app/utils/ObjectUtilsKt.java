/*
 * Generic helpers for sorted maps, mutable properties, optional classes and weak references.
 * requireNamed throws the same NoClassDefFoundError that tryOrNull catches, so calling
 * requireNamed inside a tryOrNull block yields null instead of an error. Other errors and
 * exceptions pass through tryOrNull unchanged.
 */
package app.utils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;
import kotlin.reflect.KMutableProperty0;

public final class ObjectUtilsKt {
    public static final <KEY, VALUE> VALUE floorValue(TreeMap<KEY, VALUE> map, KEY key) {
        Intrinsics.checkNotNullParameter(map, "<this>");
        Map.Entry<KEY, VALUE> entry = map.floorEntry(key);
        // The result is null either when no key is at or below key, or when that key maps to null.
        // For example, with keys {10, 20}, key 15 gives the value at 10 and key 5 gives null.
        return entry != null ? entry.getValue() : null;
    }

    public static final <T> T setAndReturn(T value, KMutableProperty0<? super T> field) {
        Intrinsics.checkNotNullParameter(field, "field");
        field.set(value);
        return value;
    }

    public static final <T> T tryOrNull(Function0<? extends T> block) {
        Intrinsics.checkNotNullParameter(block, "block");

        try {
            return block.invoke();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }

    public static final void requireNamed(KClass<? extends Object> classReference) {
        Intrinsics.checkNotNullParameter(classReference, "classReference");
        if (classReference.getSimpleName() == null || classReference.getSimpleName().length() == 0) {
            throw new NoClassDefFoundError();
        }
    }

    public static final <TYPE> WeakReferenceDelegate<TYPE> weakReference(TYPE value) {
        return new WeakReferenceDelegate<>(new WeakReference<>(value));
    }

    // Overload that fills in the default argument when bit 0 of the mask is set
    public static WeakReferenceDelegate weakReference$default(Object value, int mask, Object marker) {
        // Bit 0 set means the caller left out value, so the delegate starts out holding null.
        if ((mask & 1) != 0) {
            value = null;
        }

        return weakReference(value);
    }
}
