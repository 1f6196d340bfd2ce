/*
 * Holds the tag selector's inputs and moves them through a Parcel by hand. The wrapper list is
 * written as a count followed by each wrapper, then the title and both enum names;
 * createFromParcel reads them back in that same sequence.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs

class TagSelectorArgs(
    val tagTypeWrappers: List<TagTypeWrapper>,
    val pageTitle: String,
    val fromScene: TagSelectorScene,
    val scene: SearchScope = SearchScope.OTHER
): ActivityArgs {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TagSelectorArgs> {
            override fun createFromParcel(parcel: Parcel): TagSelectorArgs {
                // The count comes first; zero leaves the list empty and the loop reads nothing.
                val listSize = parcel.readInt()
                val list = mutableListOf<TagTypeWrapper>()
                repeat(listSize) {
                    // Each wrapper is read in place from the shared parcel, so it must consume
                    // exactly what its own writeToParcel wrote or every later field is misread.
                    list.add(TagTypeWrapper.CREATOR.createFromParcel(parcel))
                }
                // Read only after the list, matching the write order.
                val pageTitle = parcel.readString()!!
                return TagSelectorArgs(
                    tagTypeWrappers =list,
                    pageTitle = pageTitle,
                    fromScene = TagSelectorScene.valueOf(parcel.readString()!!),
                    scene = SearchScope.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<TagSelectorArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagSelectorArgs) return false

        if (tagTypeWrappers != other.tagTypeWrappers) return false
        if (pageTitle != other.pageTitle) return false
        if (fromScene != other.fromScene) return false
        if (scene != other.scene) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tagTypeWrappers.hashCode()
        result = 31 * result + pageTitle.hashCode()
        result = 31 * result + fromScene.hashCode()
        result = 31 * result + scene.hashCode()
        return result
    }

    override fun toString(): String {
        return "TagSelectorArgs(tagTypeWrappers=$tagTypeWrappers, pageTitle=$pageTitle, fromScene=$fromScene, scene=$scene)"
    }

    /**
     * scene is written even when it holds the default OTHER, because the reader always expects a
     * name there; both enums go out as names that valueOf parses on the way back in.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tagTypeWrappers.size)
        tagTypeWrappers.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(pageTitle)
        parcel.writeString(fromScene.name)
        parcel.writeString(scene.name)
    }
}
