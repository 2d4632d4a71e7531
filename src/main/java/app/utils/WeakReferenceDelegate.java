/*
 * A property delegate that holds its value only through a WeakReference, so reads return null once
 * the referent has been collected. Each assignment replaces the whole reference instead of
 * modifying the old one.
 */
package app.utils;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

public final class WeakReferenceDelegate<TYPE> {
    public WeakReference<TYPE> weakRef;

    public WeakReferenceDelegate(WeakReference<TYPE> weakReference) {
        Intrinsics.checkNotNullParameter(weakReference, "weakReference");
        this.weakRef = weakReference;
    }

    public final TYPE getValue(Object thisRef, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        return this.weakRef.get();
    }

    public final void setValue(Object thisRef, KProperty<?> property, TYPE value) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        this.weakRef = new WeakReference<>(value);
    }
}
