/*
 * Carries the tags picked in the selector back as a result, serialized as a count followed by each
 * TagTypeWrapper written in turn.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityResult

class TagSelectorResults(
    val tagTypeWrappers: List<TagTypeWrapper>
): ActivityResult {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TagSelectorResults>{
            override fun createFromParcel(parcel: Parcel): TagSelectorResults {
                // The count written first tells the loop how many wrappers to read; zero gives an
                // empty list.
                val size = parcel.readInt()
                val list = mutableListOf<TagTypeWrapper>()
                repeat(size) {
                    list.add(TagTypeWrapper.CREATOR.createFromParcel(parcel))
                }
                return TagSelectorResults(list)
            }

            override fun newArray(size: Int): Array<TagSelectorResults?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagSelectorResults) return false

        if (tagTypeWrappers != other.tagTypeWrappers) return false

        return true
    }

    override fun hashCode(): Int {
        return tagTypeWrappers.hashCode()
    }

    override fun toString(): String {
        return "TagSelectorResults(tagTypeWrappers=$tagTypeWrappers)"
    }

    /**
     * The count must come before the wrappers, since createFromParcel reads it first to size the
     * loop.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tagTypeWrappers.size)
        tagTypeWrappers.forEach { it.writeToParcel(parcel, flags) }
    }
}
