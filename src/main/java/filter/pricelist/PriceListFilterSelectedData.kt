/*
 * Carries the filter options a user has picked for a price list, so they can travel between
 * Android components as a Parcelable. Four option lists, a nullable price range in cents, and a
 * quick-filter tag list are flattened by writeToParcel. They are rebuilt by
 * CREATOR.createFromParcel, which must read the fields in exactly the order they were written.
 * Each list is written as its size followed by its elements, so the reader knows how many items to
 * take. Any change to a field's position on one side must be mirrored on the other, or later
 * fields read the wrong bytes.
 */
package filter.pricelist

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import filter.select.RangeParamForFilter

data class PriceListFilterSelectedData(
    val preferenceFilterSelected: List<CommonFilterOption> = emptyList(),
    val artistGrowthLevelSelected: List<CommonFilterOption> = emptyList(),
    val brataBexTypeSelected: List<CommonFilterOption> = emptyList(),
    val badgeSelected: List<CommonFilterOption> = emptyList(),
    val priceCentsRangeSelected: RangeParamForFilter? = null,
    val quicklyFilterTagSelected: List<QuicklyFilterTag> = emptyList(),
): Parcelable{

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // 写List<CommonFilterOption>
        dest.writeInt(preferenceFilterSelected.size)
        // Each element is written through writeParcelable, which stores its class name so the
        // reader can recreate the right type.
        preferenceFilterSelected.forEach { dest.writeParcelable(it, flags) }

        dest.writeInt(artistGrowthLevelSelected.size)
        artistGrowthLevelSelected.forEach { dest.writeParcelable(it, flags) }

        dest.writeInt(brataBexTypeSelected.size)
        brataBexTypeSelected.forEach { dest.writeParcelable(it, flags) }

        dest.writeInt(badgeSelected.size)
        badgeSelected.forEach { dest.writeParcelable(it, flags) }

        // 写RangeParamForFilter?
        dest.writeParcelable(priceCentsRangeSelected, flags)

        // 写List<QuicklyFilterTag>
        dest.writeInt(quicklyFilterTagSelected.size)
        quicklyFilterTagSelected.forEach { dest.writeParcelable(it, flags) }
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<PriceListFilterSelectedData> {
        /**
         * Suppressed because the ClassLoader-only readParcelable overload is deprecated on newer
         * Android APIs.
         */
        @Suppress("DEPRECATION")
        override fun createFromParcel(parcel: Parcel): PriceListFilterSelectedData {
            // This class's loader resolves the element classes named in the parcel.
            val cl = PriceListFilterSelectedData::class.java.classLoader

            // 读preferenceFilterSelected
            val prefSize = parcel.readInt()
            // The list is sized from the written count; a count of 3 leads to exactly three reads.
            val prefList = ArrayList<CommonFilterOption>(prefSize)
            repeat(prefSize) {
                // The non-null assertion throws if an element comes back null, which the non-null
                // element lists on the write side never produce.
                prefList.add(parcel.readParcelable<CommonFilterOption>(cl)!!)
            }

            // 读artistGrowthLevelSelected
            val levelSize = parcel.readInt()
            val levelList = ArrayList<CommonFilterOption>(levelSize)
            repeat(levelSize) {
                levelList.add(parcel.readParcelable<CommonFilterOption>(cl)!!)
            }

            // 读artistAuthTypeSelected
            val authSize = parcel.readInt()
            // This third block fills brataBexTypeSelected, matching the third list written.
            val authList = ArrayList<CommonFilterOption>(authSize)
            repeat(authSize) {
                authList.add(parcel.readParcelable<CommonFilterOption>(cl)!!)
            }

            // 读badgeSelected
            val badgeSize = parcel.readInt()
            val badgeList = ArrayList<CommonFilterOption>(badgeSize)
            repeat(badgeSize) {
                badgeList.add(parcel.readParcelable<CommonFilterOption>(cl)!!)
            }

            // 读priceCentsRangeSelected
            val priceCentsRange = parcel.readParcelable<RangeParamForFilter>(cl)

            // 读quicklyFilterTagSelected
            val quicklySize = parcel.readInt()
            val quicklyList = ArrayList<QuicklyFilterTag>(quicklySize)
            repeat(quicklySize) {
                quicklyList.add(parcel.readParcelable<QuicklyFilterTag>(cl)!!)
            }

            return PriceListFilterSelectedData(
                preferenceFilterSelected = prefList,
                artistGrowthLevelSelected = levelList,
                brataBexTypeSelected = authList,
                badgeSelected = badgeList,
                priceCentsRangeSelected = priceCentsRange,
                quicklyFilterTagSelected = quicklyList
            )
        }

        /**
         * Supplies the typed array Android asks for when unparcelling arrays of this class.
         */
        override fun newArray(size: Int) = arrayOfNulls<PriceListFilterSelectedData>(size)
    }
}
