@file:JvmName("ParcelValues")

package utils

import android.os.Parcel
import java.lang.reflect.Modifier

/** The class to instantiate for a declared value class: collection interfaces map to a concrete collection. */
fun Class<*>.concreteClassOf(): Class<*> = when {
    !isInterface && !Modifier.isAbstract(modifiers) -> this
    java.util.Set::class.java.isAssignableFrom(this) -> LinkedHashSet::class.java
    else -> ArrayList::class.java
}

fun writeValue(parcel: Parcel, value: Any?, valueClass: Class<*>?) {
    parcel.writeValue(value)
}

/** Reads with this module's class loader, which also finds the classes of the values inside a collection. */
fun readValue(parcel: Parcel, valueClass: Class<*>?): Any? = parcel.readValue(ModuleClasses::class.java.classLoader)

private object ModuleClasses
