/*
 * Parcelable holder for one reply-type tag selection: the ReplyType, the tags already chosen and
 * the most that may be chosen. writeToParcel and createFromParcel use the same field order, with
 * the tag list sent as a count followed by each tag.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.tag.model.Tag

class TagTypeWrapper(
    val tagType: ReplyType,
    val selectedTag: List<Tag>,
    val selectableCountMax: Int
) : Parcelable {

    /**
     * Equality compares selectedTag as a list, so the same tags in a different order make two
     * wrappers unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagTypeWrapper) return false

        if (tagType != other.tagType) return false
        if (selectedTag != other.selectedTag) return false
        if (selectableCountMax != other.selectableCountMax) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tagType.hashCode()
        result = 31 * result + selectedTag.hashCode()
        result = 31 * result + selectableCountMax
        return result
    }

    override fun toString(): String {
        return "TagTypeWrapper(tagType=$tagType, selectedTag=$selectedTag, selectableCountMax=$selectableCountMax)"
    }

    /**
     * The enum is sent by name, so ReplyType.valueOf throws IllegalArgumentException on read if
     * the reader has no constant with that name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagType.name)
        parcel.writeInt(selectedTag.size)
        selectedTag.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(selectableCountMax)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagTypeWrapper> {
        override fun createFromParcel(parcel: Parcel): TagTypeWrapper {
            // Constructor arguments are evaluated left to right, so the type, the count-prefixed
            // tags and selectableCountMax are read in the order they were written; for example,
            // two tags read as name, 2, tag, tag, max.
            return TagTypeWrapper(
                ReplyType.valueOf(parcel.readString()!!),
                parcel.readInt().let { count ->
                    val r = ArrayList<Tag?>(count)
                    repeat(count) { r.add(parcel.readParcelable(TagTypeWrapper::class.java.classLoader)) }
                    @Suppress("UNCHECKED_CAST")
                    r as List<Tag>
                }, parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TagTypeWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
