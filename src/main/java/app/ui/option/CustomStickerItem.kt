/*
 * A list item that the user can select. Besides the id, name and thumbnail kept by ItemBase, it
 * carries the class of a CustomStickersFragment subclass. It writes that class into a Parcel and
 * reads it back, so the item survives Android parcelling.
 */
package app.ui.option

import android.os.Parcel
import android.os.Parcelable
import customsticker.CustomStickersFragment
import ly.img.android.pesdk.backend.decoder.ImageSource
import sticker.R

open class CustomStickerItem : ItemBase {

    val fragmentClass: Class<out CustomStickersFragment>

    override fun isSelectable(): Boolean {
        return true
    }

    /**
     * Fields must be read in the order writeToParcel wrote them: first super's fields, then the
     * fragment class.
     */
    constructor(parcel: Parcel) : super(parcel) {
        @Suppress("UNCHECKED_CAST")
        this.fragmentClass = parcel.readSerializable() as Class<out CustomStickersFragment>
    }

    constructor(id: String, fragmentClass: Class<out CustomStickersFragment>, name: String, thumbnailSource: ImageSource?) : super(id, name, thumbnailSource) {
        this.fragmentClass = fragmentClass
    }

    override fun getLayout(): Int {
        return R.layout.list_item_custom_sticker
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // This runs after super, so the class comes last in the parcel, where the Parcel
        // constructor reads it.
        dest.writeSerializable(fragmentClass)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomStickerItem> = object : Parcelable.Creator<CustomStickerItem> {
            override fun createFromParcel(source: Parcel): CustomStickerItem {
                return CustomStickerItem(source)
            }

            override fun newArray(size: Int): Array<CustomStickerItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
