/*
 * Pairs a tag with a mutable selection status and makes the pair Parcelable. writeToParcel writes
 * the tag through its own parceling and then the status's enum name. createFromParcel must read
 * them back in that same order.
 */
package app.tag.selectable

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.tag.model.Tag

data class SelectableTagItem(
    val tag: Tag,
    var status: TagSelectStatus
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        tag.writeToParcel(dest, flags)
        dest.writeString(status.name)
    }

    class SelectableTagItemCreator : Parcelable.Creator<SelectableTagItem> {
        override fun createFromParcel(parcel: Parcel): SelectableTagItem {
            return SelectableTagItem(
                Tag.CREATOR.createFromParcel(parcel),
                TagSelectStatus.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SelectableTagItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectableTagItem> = SelectableTagItemCreator()
    }
}
