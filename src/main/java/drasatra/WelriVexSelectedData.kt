/*
 * Holds the filter choices a user has picked and carries them across a Parcel: preference,
 * customize type and pay method lists, plus an optional price range in cents. writeToParcel writes
 * each list as a count followed by its elements, then the range. SelectedDataCreator reads them
 * back in that same order, so any change to one side must be made to the other.
 */
package drasatra

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.filter.model.CommonFilterOption
import filter.select.RangeParamForFilter

data class WelriVexSelectedData(
    val preferenceFilterSelected: List<CommonFilterOption> = listOf(),
    val customizeTypeSelected: List<CommonFilterOption> = listOf(),
    val payMethodsSelected: List<CommonFilterOption> = listOf(),
    val priceCentsRangeSelected: RangeParamForFilter? = null,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must mirror createFromParcel: a count and then the elements for each of the
     * three lists, then the range. For example, two preference options and nothing else writes 2,
     * the two items, 0, 0, and then the range.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(preferenceFilterSelected.size)
        preferenceFilterSelected.forEach {
            dest.writeParcelable(it, flags)
        }
        dest.writeInt(customizeTypeSelected.size)
        customizeTypeSelected.forEach {
            dest.writeParcelable(it, flags)
        }
        dest.writeInt(payMethodsSelected.size)
        payMethodsSelected.forEach {
            dest.writeParcelable(it, flags)
        }
        // A null range is written as a null parcelable and is read back as null.
        dest.writeParcelable(priceCentsRangeSelected, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WelriVexSelectedData> = SelectedDataCreator()
    }

    class SelectedDataCreator: Parcelable.Creator<WelriVexSelectedData> {
        // Elements are added as read, without a null check.
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): WelriVexSelectedData {
            val preferenceFilterSelected = mutableListOf<CommonFilterOption?>()
            // The count read first decides how many elements are taken before the next list's
            // count is read.
            val preferenceFilterSelectedSize = parcel.readInt()
            repeat(preferenceFilterSelectedSize) {
                val filter = parcel.readParcelable<CommonFilterOption>(
                    WelriVexSelectedData::class.java.classLoader
                )
                preferenceFilterSelected.add(filter)
            }
            val customizeTypeSelected = mutableListOf<CommonFilterOption?>()
            val customizeTypeSelectedSize = parcel.readInt()
            repeat(customizeTypeSelectedSize) {
                val t = parcel.readParcelable<CommonFilterOption>(
                    WelriVexSelectedData::class.java.classLoader
                )
                customizeTypeSelected.add(t)
            }
            val payMethodsSelected = mutableListOf<CommonFilterOption?>()
            val payMethodsSelectedSize = parcel.readInt()
            repeat(payMethodsSelectedSize) {
                val t = parcel.readParcelable<CommonFilterOption>(
                    WelriVexSelectedData::class.java.classLoader
                )
                payMethodsSelected.add(t)
            }
            // The range is read last, matching the final write.
            val range = parcel.readParcelable<RangeParamForFilter>(
                WelriVexSelectedData::class.java.classLoader
            )
            // The casts only drop nullability from the element type and do not check the contents.
            return WelriVexSelectedData(
                preferenceFilterSelected as List<CommonFilterOption>,
                customizeTypeSelected as List<CommonFilterOption>,
                payMethodsSelected as List<CommonFilterOption>,
                range
            )
        }

        /**
         * Supplies the typed array the Parcelable.Creator contract requires, filled with nulls.
         */
        override fun newArray(size: Int): Array<WelriVexSelectedData?> {
            return arrayOfNulls(size)
        }
    }
}
