package app.utils;

import java.lang.ref.WeakReference;

import lh.l_2;

import reflection.k_2;

/**
 * Property delegate that holds its value weakly. getValue returns null once the referent has been
 * collected.
 */
public final class WeakReferenceDelegate<TYPE> {
    public WeakReference<TYPE> weakRef;

    public WeakReferenceDelegate(WeakReference<TYPE> weakReference) {
        l_2.f(weakReference, "weakReference");
        this.weakRef = weakReference;
    }

    public final TYPE getValue(Object thisRef, k_2<?> property) {
        l_2.f(thisRef, "thisRef");
        l_2.f(property, "property");
        return this.weakRef.get();
    }

    public final void setValue(Object thisRef, k_2<?> property, TYPE value) {
        l_2.f(thisRef, "thisRef");
        l_2.f(property, "property");
        // Each assignment wraps the new value in a fresh WeakReference. Assigning null clears the
        // value.
        this.weakRef = new WeakReference<>(value);
    }
}
