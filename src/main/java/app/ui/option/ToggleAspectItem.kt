/*
 * A crop option that wraps several crop options and acts as whichever one currentIndex points to.
 * Id, name and crop ratio all come from that item. selectNext steps through the list and wraps
 * around. addKey jumps to the option with a matching id, using a lazily built id-to-index map.
 * Parcelling writes the base fields, then the wrapped list.
 */
package app.ui.option

import adapter.EntityAdapter
import android.os.Parcel
import android.os.Parcelable
import asset.CropAspectAsset
import asset.Asset
import config.TypeKey
import crop.R
import ly.img.android.pesdk.ui.viewholder.CropViewHolder
import ly.img.android.pesdk.utils.DataSourceArrayList

open class ToggleAspectItem : CropOption, ItemKeys<CropOption> {

    private val items: List<CropOption>

    private var currentIndex = 0

    /**
     * Built on first access. With duplicate ids, the later index wins because put overwrites the
     * earlier entry.
     */
    val idIndexMap: HashMap<String, Int> by lazy {
        HashMap<String, Int>(items.size).apply {
            items.forEachIndexed { index, cropOption ->
                this.put(cropOption.id, index)
            }
        }
    }

    /**
     * The list must not be empty, since items[0] throws. The base id is the first option's id,
     * while getId reports the current one.
     */
    constructor(items: List<CropOption>) : super(items[0].id) {
        this.items = items
    }

    constructor(vararg items: CropOption) : this(items.toList())

    override fun getKeys(): Set<String> = idIndexMap.keys

    override fun addKey(id: String) {
        // An id that is not in the map leaves the selection unchanged.
        currentIndex = idIndexMap[id] ?: currentIndex
    }

    override fun <T : Asset> getCropRatio(key: TypeKey<T>?): T? {
        return items[currentIndex].getCropRatio(key)
    }

    override fun getId(): String {
        return items[currentIndex].getId()
    }

    override fun resolveName(cropAspectMap: TypeKey<CropAspectAsset>): String? {
        // getName returns the current item's name. A ratio titled "Square" with subtitle "1:1"
        // yields the name "Square : 1:1".
        if (getName() == null) {
            getCropRatio(cropAspectMap)?.run {
                this@ToggleAspectItem.setName("$title : $subtitle")
            }
        }
        return getName() ?: super.getName()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ToggleAspectItem

        // currentIndex is not compared. Two toggles over the same list are equal even when showing
        // different options, which stays consistent with hashCode.
        if (items != other.items) return false

        return true
    }

    open val currentItem: CropOption
        get() = items[currentIndex]

    override fun getLayout(): Int {
        return R.layout.list_item_toggle_aspect
    }

    override fun getName(): String? {
        return items[currentIndex].name
    }

    override fun getViewHolderClass(): Class<out EntityAdapter.ViewHolder<*, *>>? {
        return CropViewHolder::class.java
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31 + items.hashCode()
    }

    override fun isSelectable(): Boolean {
        return true
    }

    open fun selectNext() {
        // rem wraps the index: with 3 items, index 2 goes back to 0.
        currentIndex = (currentIndex + 1).rem(items.size)
    }

    constructor(parcel: Parcel) : super(parcel) {
        // currentIndex is not parcelled, so a restored item starts at its first option.
        this.items = DataSourceArrayList.createFromParcel(parcel, CropOption::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeList(items)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Parcelable
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<ToggleAspectItem> {
        override fun createFromParcel(parcel: Parcel): ToggleAspectItem = ToggleAspectItem(parcel)
        override fun newArray(size: Int): Array<ToggleAspectItem?> = arrayOfNulls(size)
    }

}
