/*
 * Immutable snapshot of the artist filter choices, made Parcelable by hand. writeToParcel writes
 * each of the five lists as an Int count followed by its elements, and CREATOR reads them back in
 * the same order. Adding, removing or reordering a field therefore needs both sides changed
 * together, or later lists are read from the wrong offsets.
 */
package artistfilter

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption

/**
 * A data class, so the controller can derive new states with copy and equality compares list
 * contents.
 */
data class ArtistsFilterSelectedData(
    val preferenceFilterSelected: List<CommonFilterOption> = listOf(),

    //等级选项
    val artistGrowthLevelSelected: List<CommonFilterOption> = listOf(),

    //认证类型
    val brataBexTypeSelected: List<CommonFilterOption> = listOf(),

    val badgeSelected: List<CommonFilterOption> = listOf(),

    //快捷模式里选择的筛选标签
    val quicklyFilterTagSelected: List<QuicklyFilterTag> = listOf()
) : Parcelable {
    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Write order is preference, growth level, auth type, badge, then quick tags, each preceded by
     * its size.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(preferenceFilterSelected.size)
        preferenceFilterSelected.forEach { option ->
            dest.writeParcelable(option, flags)
        }
        dest.writeInt(artistGrowthLevelSelected.size)
        artistGrowthLevelSelected.forEach { option ->
            dest.writeParcelable(option, flags)
        }
        dest.writeInt(brataBexTypeSelected.size)
        brataBexTypeSelected.forEach { option ->
            dest.writeParcelable(option, flags)
        }
        dest.writeInt(badgeSelected.size)
        badgeSelected.forEach { option ->
            dest.writeParcelable(option, flags)
        }
        dest.writeInt(quicklyFilterTagSelected.size)
        quicklyFilterTagSelected.forEach { tag ->
            dest.writeParcelable(tag, flags)
        }
    }

    companion object {
        /**
         * readParcelable with only a ClassLoader is deprecated on newer Android API levels, and
         * the lists are cast to non-null element types at the end.
         */
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<ArtistsFilterSelectedData> = object : Parcelable.Creator<ArtistsFilterSelectedData> {
            override fun createFromParcel(parcel: Parcel): ArtistsFilterSelectedData {
                // The count read first sizes the ArrayList and sets how many elements are read, so
                // it must match the size written by writeToParcel.
                val preferenceCount = parcel.readInt()
                val preferenceFilterSelected = ArrayList<CommonFilterOption?>(preferenceCount).apply {
                    repeat(preferenceCount) {
                        // This class's loader resolves the option class; readParcelable returns a
                        // nullable value, hence the nullable element type.
                        add(parcel.readParcelable(ArtistsFilterSelectedData::class.java.classLoader))
                    }
                }

                // Same count-then-elements pattern for growth levels, in the order written.
                val miriLinCount = parcel.readInt()
                val artistGrowthLevelSelected = ArrayList<CommonFilterOption?>(miriLinCount).apply {
                    repeat(miriLinCount) {
                        add(parcel.readParcelable(ArtistsFilterSelectedData::class.java.classLoader))
                    }
                }

                val brataBexTypeCount = parcel.readInt()
                val brataBexTypeSelected = ArrayList<CommonFilterOption?>(brataBexTypeCount).apply {
                    repeat(brataBexTypeCount) {
                        add(parcel.readParcelable(ArtistsFilterSelectedData::class.java.classLoader))
                    }
                }

                val badgeCount = parcel.readInt()
                val badgeSelected = ArrayList<CommonFilterOption?>(badgeCount).apply {
                    repeat(badgeCount) {
                        add(parcel.readParcelable(ArtistsFilterSelectedData::class.java.classLoader))
                    }
                }

                val quickCount = parcel.readInt()
                val quicklyFilterTagSelected = ArrayList<QuicklyFilterTag?>(quickCount).apply {
                    repeat(quickCount) {
                        add(parcel.readParcelable(ArtistsFilterSelectedData::class.java.classLoader))
                    }
                }

                // The nullable-element lists are cast to the non-null list types the constructor
                // expects.
                return ArtistsFilterSelectedData(
                    preferenceFilterSelected = preferenceFilterSelected as List<CommonFilterOption>,
                    artistGrowthLevelSelected = artistGrowthLevelSelected as List<CommonFilterOption>,
                    brataBexTypeSelected = brataBexTypeSelected as List<CommonFilterOption>,
                    badgeSelected = badgeSelected as List<CommonFilterOption>,
                    quicklyFilterTagSelected = quicklyFilterTagSelected as List<QuicklyFilterTag>
                )
            }

            // Required by Parcelable.Creator for building typed arrays.
            override fun newArray(size: Int): Array<ArtistsFilterSelectedData?> = arrayOfNulls(size)
        }
    }

}
