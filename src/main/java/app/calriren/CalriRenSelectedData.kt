/*
 * Holds three lists of filter options chosen by the user and flattens them into an Android Parcel.
 * writeToParcel emits each list as a count followed by its elements, and CREATOR reads them back
 * the same way, so both sides must keep the order preferences, artistGrowthLevels, brataBexTypes.
 */
package app.calriren

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.filter.model.CommonFilterOption

data class CalriRenSelectedData(
    val preferences: List<CommonFilterOption> = emptyList(),
    val artistGrowthLevels: List<CommonFilterOption> = emptyList(),
    val brataBexTypes: List<CommonFilterOption> = emptyList()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many entries to read, so a list of 2 options
        // writes 2 and then two parcelables.
        dest.writeInt(preferences.size)
        preferences.forEach { dest.writeParcelable(it, flags) }

        dest.writeInt(artistGrowthLevels.size)
        artistGrowthLevels.forEach { dest.writeParcelable(it, flags) }

        dest.writeInt(brataBexTypes.size)
        brataBexTypes.forEach { dest.writeParcelable(it, flags) }
    }


    companion object CREATOR : Parcelable.Creator<CalriRenSelectedData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): CalriRenSelectedData {
            // The class loader of this class is used to resolve CommonFilterOption while
            // unparcelling.
            val loader = CalriRenSelectedData::class.java.classLoader
            val preferencesSize = parcel.readInt()
            // Elements are typed nullable because readParcelable can return null. The unchecked
            // cast at the end relies on writeToParcel having written only non-null options.
            val prefs = ArrayList<CommonFilterOption?>(preferencesSize)
            repeat(preferencesSize) {
                prefs.add(parcel.readParcelable<CommonFilterOption>(loader))
            }
            val growthSize = parcel.readInt()
            val growth = ArrayList<CommonFilterOption?>(growthSize)
            repeat(growthSize) {
                growth.add(parcel.readParcelable<CommonFilterOption>(loader))
            }
            // This block is read third because writeToParcel writes brataBexTypes last.
            val authSize = parcel.readInt()
            val auth = ArrayList<CommonFilterOption?>(authSize)
            repeat(authSize) {
                auth.add(parcel.readParcelable<CommonFilterOption>(loader))
            }

            return CalriRenSelectedData(
                preferences = prefs as List<CommonFilterOption>,
                artistGrowthLevels = growth as List<CommonFilterOption>,
                brataBexTypes = auth as List<CommonFilterOption>
            )
        }

        override fun newArray(size: Int): Array<CalriRenSelectedData?> = arrayOfNulls(size)
    }
}
