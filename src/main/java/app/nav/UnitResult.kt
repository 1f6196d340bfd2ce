/*
 * Singleton result for screens that return no data. It writes one int, which its creator reads
 * back and discards before returning the same object.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

object UnitResult: ActivityResult {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<UnitResult> = object : Parcelable.Creator<UnitResult> {
        override fun createFromParcel(parcel: Parcel): UnitResult {
            parcel.readInt()
            return UnitResult
        }

        override fun newArray(size: Int): Array<UnitResult?> {
            return arrayOfNulls(size)
        }
    }
}
