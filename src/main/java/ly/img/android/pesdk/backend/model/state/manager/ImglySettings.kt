/*
 * Base for settings objects whose properties are backed by PropertyDelegate instances, each
 * registering itself in order in one list; the index in that list is the key for dumping,
 * restoring, parceling and locking. A dump from dump() is passed back to applyDump to revert
 * values. writeToParcel writes one ParcelCache per property after the base state, and the parcel
 * constructor stores them in parcelCaches so each delegate picks up its own entry when it
 * registers. Until updateLocks runs, properties are UNINITIALIZED: they accept writes without
 * events and never report dirty.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import app.utils.ZeroContentsParcelable
import utils.concreteClassOf
import utils.readValue
import utils.writeValue
import tools.ToolType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import revert.Revertible
import kotlin.reflect.KProperty

abstract class ImglySettings : Settings<Enum<*>> {
    private var revertible: Boolean = false

    /**
     * Registration order sets each property's index in dumps, parcel caches and trackingFlags;
     * only PropertyDelegate's init adds to it.
     */
    private var properties = ArrayList<SettingItem<*>>()

    /**
     * Computed once on first access, so it covers only the properties registered by then.
     */
    protected val trackingFlags: Array<Boolean> by lazy { Array(properties.size) { i -> properties[i].tracksChanges } }

    /** Whether any property of these settings uses a revert strategy other than [RevertStrategy.NONE]. */
    fun isRevertible(): Boolean = revertible

    /** Values read from a parcel, consumed by index as the properties get registered. */
    private var parcelCaches: MutableList<ParcelCache?> = mutableListOf()

    constructor() : super()

    /**
     * Checks if editing is allowed for the given feature; defaults to [allowsEditing].
     */
    open fun allowsEditing(toolType: ToolType?): Boolean = allowsEditing()

    /**
     * Checks if editing of these settings is allowed.
     */
    open fun allowsEditing(): Boolean = true

    /**
     * Entry i is the i-th registered property's value, in the form SaveState.dumpValue gives for
     * its revert strategy.
     */
    fun dump(): Array<Any?> = Array(properties.size) { i -> properties[i].dump() }

    override fun isDirty(): Boolean {
        for (i in properties.indices) {
            if (properties[i].isDirty()) return true
        }

        return false
    }

    fun applyDump(dump: Array<Any?>): Boolean {
        var dirty = false
        // restore is called before the || so every property is restored, not just those up to the
        // first true; dump needs at least one entry per property. Because PropertyDelegate.restore
        // always returns true, the result is true whenever any property is registered.
        properties.forEachIndexed { i, d ->
            dirty = d.restore(dump[i]) || dirty
        }

        return dirty
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Writes the base state, then the count, then one ParcelCache per property in registration
     * order, which is the order the parcel constructor reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(properties.size)
        for (settingItem in properties) {
            dest.writeParcelable(ParcelCache(settingItem), 0)
        }
    }

    override fun updateLocks() {
        super.updateLocks()
        properties.forEach {
            it.updateLock()
        }
    }

    /**
     * Delegate behind each setting property; constructing it registers it at the next index. The
     * dump and restore hooks bracket those calls and the end hooks run even if they throw.
     */
    protected inner class PropertyDelegate<T>(
            value: T,
            override val valueClass: Class<*>?,
            private val revertStrategy: RevertStrategy,
            override val tracksChanges: Boolean,
            private val callOnChange: Array<String>,
            private val lockFeature: ToolType?,
            private val onDumpStart: (() -> Unit)?,
            private val onDumpEnd: (() -> Unit)?,
            private val onRestoreStart: (() -> Unit)?,
            private val onRestoreEnd: (() -> Unit)?) : SettingItem<T> {

        override var value: T = value
            private set
        /**
         * Kept as the baseline for isDirty and returned while the property is locked.
         */
        private val initialValue: T

        private var lockState: LockState = LockState.UNINITIALIZED

        init {
            initialValue = value
            // Restore a value that was read from a parcel before this property was registered.
            val setupIndex = properties.size
            // setupIndex equals properties.size here, so the slot cleared is the one just
            // consumed; a missing slot keeps the constructor value.
            parcelCaches.getOrNull(setupIndex)?.let {
                restoreFromParcel(it)
                parcelCaches[properties.size] = null
            }

            properties.add(this)
            // isRevertible() is the outer method, so the flag stays true once any registered
            // property has a strategy other than NONE.
            revertible = isRevertible() || (revertStrategy != RevertStrategy.NONE)
        }

        @Suppress("UNCHECKED_CAST")
        override fun restore(item: Any?): Boolean {
            onRestoreStart?.invoke()
            try {
                val value = SaveState.restoreValue(item, revertStrategy)
                // SETTINGS_LIST_REVERT restores into the existing list in place.
                // REVERTIBLE_INTERFACE passes the restored value to revert on the current value
                // when that value implements Revertible. NONE keeps the value. Any other strategy
                // replaces it directly, with no lock check or change events.
                when (revertStrategy) {
                    RevertStrategy.SETTINGS_LIST_REVERT -> SaveState.restoreList(this.value as MutableList<Settings<*>>, item as List<*>)
                    RevertStrategy.REVERTIBLE_INTERFACE -> this.value?.let {
                        it as? Revertible
                    }?.revert(value)
                    RevertStrategy.NONE -> {
                    }
                    else -> setRawValue(value as T)
                }
            } finally {
                onRestoreEnd?.invoke()
            }

            return true
        }

        override fun dump(): Any? {
            onDumpStart?.invoke()
            try {
                return SaveState.dumpValue(value, revertStrategy)
            } finally {
                onDumpEnd?.invoke()
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun restoreFromParcel(parcelCache: ParcelCache) {
            // Nothing is restored when valueClass is null, which matches ParcelCache storing no
            // value in that case. For collection types a new instance of the concrete class is
            // filled from the parceled elements, so a missing value2 gives an empty collection.
            valueClass?.let {
                if (Collection::class.java.isAssignableFrom(it)) {
                    val list = it.concreteClassOf().newInstance() as MutableCollection<Any>
                    (parcelCache.value2 as? Collection<Any>)?.let {
                        list.addAll(it)
                    }

                    setRawValue(list as T)
                } else {
                    setRawValue(parcelCache.value2 as T)
                }
            }
        }

        /**
         * While locked, the stored value has been cleared to null, so reads return the initial
         * value instead.
         */
        override fun getDelegateValue(thisRef: Settings<*>, property: KProperty<*>): T = when (lockState) {
            LockState.UNLOCKED, LockState.UNINITIALIZED -> value
            LockState.LOCKED -> initialValue
        }

        @Suppress("UNCHECKED_CAST")
        override fun updateLock() {
            // A locked property sets its stored value to null, which getDelegateValue and isDirty
            // then ignore.
            if (this@ImglySettings.allowsEditing(lockFeature)) {
                lockState = LockState.UNLOCKED
            } else {
                lockState = LockState.LOCKED
                setRawValue(null as T)
            }
        }

        override fun setValue(thisRef: Settings<*>, property: KProperty<*>, value: T) {
            // Locked writes are only logged. Unlocked writes are stored, then every name in
            // callOnChange is dispatched in order. Writes made before updateLock has run are
            // stored without events.
            when (lockState) {
                LockState.LOCKED -> {
                    Log.i("IMGLY", "INFO: " +
                            "Your current licence, doesn't allow editing ${thisRef.javaClass.simpleName}." +
                            " Your changes are ignored")
                }
                LockState.UNLOCKED -> {
                    setRawValue(value)
                    for (call: String in callOnChange) {
                        dispatchEvent(call)
                    }
                }
                LockState.UNINITIALIZED -> {
                    setRawValue(value)
                }
            }
        }

        private fun setRawValue(it: T) {
            value = it
        }

        override fun isDirty(): Boolean = when (lockState) {
            LockState.UNINITIALIZED,
            LockState.LOCKED -> false
            // Uses equals, so a value set back to its initial value counts as clean again.
            LockState.UNLOCKED -> tracksChanges && initialValue != value
        }
    }

    /**
     * Every property starts as UNINITIALIZED and leaves that state only through updateLock.
     */
    enum class LockState {
        UNLOCKED,
        LOCKED,
        UNINITIALIZED
    }

    interface SettingItem<T> {
        fun setValue(thisRef: Settings<*>, property: KProperty<*>, value: T)
        fun getDelegateValue(thisRef: Settings<*>, property: KProperty<*>): T
        val value: T?
        val valueClass: Class<*>?
        val tracksChanges: Boolean
        fun updateLock()
        fun isDirty(): Boolean
        fun dump(): Any?
        fun restore(item: Any?): Boolean
        fun restoreFromParcel(parcelCache: ParcelCache)
    }

    /**
     * Carries one property's value through a parcel; the class is written first because readValue
     * needs it to decode the value.
     */
    class ParcelCache : ZeroContentsParcelable {
        private val valueClass: Class<*>?
        val value2: Any?

        constructor(value: SettingItem<*>) {
            valueClass = value.valueClass
            value2 = if (valueClass != null) value.value else null
        }

        constructor(parcel: Parcel) {
            valueClass = parcel.readSerializable() as? Class<*>
            value2 = readValue(parcel, valueClass)
        }

        override fun writeToParcel(dest: Parcel, i: Int) {
            dest.writeSerializable(valueClass)
            writeValue(dest, value2, valueClass)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ParcelCache> = object : Parcelable.Creator<ParcelCache> {
                override fun createFromParcel(source: Parcel): ParcelCache {
                    return ParcelCache(source)
                }

                override fun newArray(i: Int): Array<ParcelCache?> {
                    return arrayOfNulls(i)
                }
            }
        }
    }

    /**
     * The base constructor runs before subclass properties are initialized, so the caches read
     * here usually wait in parcelCaches until each delegate registers. Any property already
     * registered is restored here and needs a cache at its index.
     */
    constructor(parcel: Parcel?) : super(parcel) {
        if (parcel != null) {
            val classLoader = ParcelCache::class.java.classLoader
            // The count > 0 guard and the do-while read exactly count caches, and none for a zero
            // or negative count.
            var count = parcel.readInt()
            if (count > 0) {
                do {
                    count--
                    parcelCaches.add(parcel.readParcelable(classLoader))
                } while (count > 0)
            }

            properties.forEachIndexed { i, settingItem ->
                val item = parcelCaches[i]!!
                settingItem.restoreFromParcel(item)
                parcelCaches[i] = null
            }
        }
    }

}
