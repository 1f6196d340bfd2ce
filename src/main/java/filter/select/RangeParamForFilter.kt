/*
 * Carries a title with a range whose bounds may be null, and writes it to a Parcel as a string
 * followed by the serialized Pair.
 */
package filter.select

import android.os.Parcel
import android.os.Parcelable
import dev.drewhamilton.poko.Poko

@Poko
class RangeParamForFilter(
    val title: String,
    val range: Pair<Long?, Long?>,
) : Parcelable {

    /**
     * The id is Pair.toString, so (100, null) for a lower bound only. Two ranges with equal bounds
     * share an id whatever their titles.
     */
    fun getId(): String {
        return range.toString()
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RangeParamForFilter> =
            object : Parcelable.Creator<RangeParamForFilter> {
                override fun createFromParcel(parcel: Parcel): RangeParamForFilter {
                    // Fields are read in the order writeToParcel writes them: title, then range.
                    return RangeParamForFilter(
                        title = parcel.readString()!!,
                        range = parcel.readSerializable() as Pair<Long?, Long?>,
                    )
                }

                override fun newArray(size: Int): Array<RangeParamForFilter?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeSerializable(range)
    }
}
