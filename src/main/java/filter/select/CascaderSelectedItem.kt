/*
 * Holds a parent index and an optional child index into a list of cascader options, turns them
 * into a display label, and writes itself to a Parcel. A presence flag is written before the child
 * index, so a null child survives the round trip.
 */
package filter.select

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.filter.model.CascaderOption
import dev.drewhamilton.poko.Poko

@Poko
class CascaderSelectedItem(
    val index: Int,
    val childIndex: Int?,
) : Parcelable {
    // A childIndex of null or 0 selects the parent option; children are addressed 1-based.
    fun getPathLabel(options: List<CascaderOption>): String? {
        // An index outside the options list gives null.
        val option = options.getOrNull(index) ?: return null
        if (childIndex == null || childIndex == 0) {
            return option.title
        } else {
            // The children list is 1-based, so a childIndex of 2 reads children[1], and the label
            // becomes "Parent/Child".
            val child = option.children?.getOrNull(childIndex - 1)
            if (child != null) {
                return "${option.title}/${child.title}"
            }
        }
        // A missing child gives null rather than falling back to the parent title.
        return null
    }

    class CascaderSelectedItemCreator : Parcelable.Creator<CascaderSelectedItem> {
        override fun createFromParcel(parcel: Parcel): CascaderSelectedItem {
            // The reads must follow the order of writeToParcel: index first, then the flag, then
            // the child only when the flag is nonzero.
            return CascaderSelectedItem(
                index = parcel.readInt(),
                childIndex = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
            )
        }

        override fun newArray(size: Int): Array<CascaderSelectedItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CascaderSelectedItem> = CascaderSelectedItemCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        // Flag 0 marks null. Flag 1 is followed by the value, so a childIndex of 0 comes back as
        // 0, not null.
        if (childIndex == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(childIndex)
        }
    }
}
