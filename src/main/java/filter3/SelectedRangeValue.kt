/*
 * Holds an optional minimum and maximum for a selected range, where null means that side has no
 * bound. It passes through a Parcel and compares by value.
 */
package filter3

import android.os.Parcel
import android.os.Parcelable

class SelectedRangeValue(
    private val minValue: Double?,
    private val maxValue: Double?,
) : Parcelable {
    fun getMaxValue(): Double? = maxValue

    fun getMinValue(): Double? = minValue

    /**
     * True only when neither bound is set. A range with just one bound is not unbounded.
     */
    fun isUnbounded(): Boolean = minValue == null && maxValue == null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectedRangeValue) return false

        if (minValue != other.minValue) return false
        if (maxValue != other.maxValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = minValue?.hashCode() ?: 0
        result = 31 * result + (maxValue?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SelectedRangeValue(minValue=$minValue, maxValue=$maxValue)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each bound is preceded by an int flag: 0 for absent, 1 for present. The double follows only
     * when the bound is present. For min null and max 5.0, the parcel holds 0, 1, 5.0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (minValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(minValue)
        }
        if (maxValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(maxValue)
        }
    }

    companion object CREATOR : Parcelable.Creator<SelectedRangeValue> {
        override fun createFromParcel(parcel: Parcel): SelectedRangeValue {
            // Any non-zero flag means a double follows. The reads must run min then max, the order
            // writeToParcel used.
            val minValue = if (parcel.readInt() != 0) {
                parcel.readDouble()
            } else {
                null
            }
            val maxValue = if (parcel.readInt() != 0) {
                parcel.readDouble()
            } else {
                null
            }
            return SelectedRangeValue(minValue, maxValue)
        }

        override fun newArray(size: Int): Array<SelectedRangeValue?> {
            return arrayOfNulls(size)
        }
    }


}
