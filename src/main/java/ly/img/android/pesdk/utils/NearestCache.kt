/*
 * Keeps a size-bounded, number-keyed cache whose values are held through soft references, so the
 * garbage collector may clear them. Lookups return either the entry at or below a key, or the
 * entry whose key is numerically closest. Each successful read refreshes an entry's timestamp.
 * Every put triggers trim, which drops entries found cleared and then the least recently read
 * ones.
 */
package ly.img.android.pesdk.utils

import java.lang.ref.SoftReference
import java.util.TreeMap
import kotlin.math.abs

class NearestCache<KeyType : Number, ValueType>(val maxSize: Int) {
    class ImmutableEntry<KeyType, ValueType>(override val key: KeyType, override val value: ValueType
    ) : Map.Entry<KeyType, ValueType>

    /**
     * Wraps a value in a SoftReference plus a millisecond timestamp; the timestamp starts at
     * construction time.
     */
    class TimestampedRef<ValueType>(value: ValueType?) {
        private val ref: SoftReference<ValueType?> = SoftReference(value)
        private var lastAccess: Long = -1

        init {
            lastAccess = System.currentTimeMillis()
        }

        fun getLastAccess(): Long {
            return lastAccess
        }

        // Reading the value refreshes the access time, or marks it as -1 once the reference was cleared
        val value: ValueType?
            get() {
                val value: ValueType? = ref.get()
                lastAccess = if (value == null) -1 else System.currentTimeMillis()
                return value
            }
    }

    private val entries: TreeMap<KeyType, TimestampedRef<ValueType>> =
        TreeMap<KeyType, TimestampedRef<ValueType>>()

    fun hasKey(key: KeyType): Boolean {
        return entries.containsKey(key)
    }

    /**
     * Returns null when there is no entry or its reference was cleared; reading the value here
     * also refreshes that entry's access time.
     */
    fun toLiveEntry(timestampedEntry: Map.Entry<KeyType, TimestampedRef<ValueType>>?): Map.Entry<KeyType, ValueType?>? {
        if (timestampedEntry != null) {
            val value: ValueType? = timestampedEntry.value.value
            if (value != null) {
                return ImmutableEntry<KeyType, ValueType>(timestampedEntry.key, value)
            }
        }
        return null
    }

    fun getFloorEntry(key: KeyType): Map.Entry<KeyType, ValueType?>? {
        return toLiveEntry(entries.floorEntry(key))
    }

    /**
     * Example with keys 10 and 20: query 14 gives deltaLow 4 and deltaHigh 6, so 10 is chosen;
     * query 15 is a tie and picks 20.
     */
    fun getNearestEntry(key: KeyType): Map.Entry<KeyType, ValueType?>? {
        val lowerKey = entries.floorKey(key)
        val uppwerKey = entries.higherKey(key)
        val higherKey = (if (uppwerKey == null) lowerKey else uppwerKey)

        if (lowerKey == null) {
            // Here higherKey is an existing key, so the floor lookup returns exactly that entry.
            return if (higherKey == null) null else getFloorEntry(higherKey)
        } else {
            val deltaLow = abs(lowerKey.toDouble() - key.toDouble())
            val deltaHigh = abs(higherKey!!.toDouble() - key.toDouble())
            // The result is null if the chosen entry was cleared, even when another key still has
            // a live value.
            return if (deltaLow < deltaHigh) getFloorEntry(lowerKey) else getFloorEntry(higherKey)
        }
    }

    fun put(key: KeyType, value: ValueType?): ValueType? {
        val tValue: TimestampedRef<ValueType> = TimestampedRef<ValueType>(value)
        var lastValue: ValueType? = null
        // The replaced entry's value is returned only if its soft reference still holds it.
        var oldValue = entries.put(key, tValue)
        if (oldValue != null) {
            lastValue = oldValue.value
        }

        this.trim()
        return lastValue
    }

    fun trim() {
        val size = entries.size
        if (size > maxSize) {
            var shrinking = entries.size - maxSize
            val sortedByAccessTree = TreeMap<Long, KeyType?>()
            val noValuesLeft: MutableList<KeyType> = ArrayList<KeyType>()

            // Search for elements to delete
            for (entry in entries.entries) {
                val lastAccess: Long = entry.value.getLastAccess()
                // A value of -1 means the last read found the reference cleared.
                if (lastAccess > 0) {
                    sortedByAccessTree.put(lastAccess, entry.key)
                } else {
                    noValuesLeft.add(entry.key)
                }
            }

            // Remove all RefEntries where there value is not present anymore
            for (entry in noValuesLeft) {
                entries.remove(entry)
                // If cleared entries already cover the excess, shrinking drops to zero or below
                // and the next loop removes nothing.
                shrinking--
            }

            // Remove the remaining cache entries until its not bigger anymore
            for (i in 0..<shrinking) {
                // Removes the oldest timestamp first.
                val entry = sortedByAccessTree.pollFirstEntry() ?: break
                val removeKey = entry.value
                entries.remove(removeKey)
            }
        }
    }
}
