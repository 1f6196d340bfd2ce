/*
 * Parcelable wrapper for a single Int returned from a screen.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

data class IntResult(val value: Int) : ActivityResult {
    override fun describeContents(): Int = 0

    /**
     * Written as one int and read back by createFromParcel with readInt, in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
    }

    companion object CREATOR : Parcelable.Creator<IntResult> {
        override fun createFromParcel(parcel: Parcel): IntResult = IntResult(parcel.readInt())

        override fun newArray(size: Int): Array<IntResult?> = arrayOfNulls(size)
    }
}
