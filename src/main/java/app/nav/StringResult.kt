/*
 * Parcelable result holding one String, read back with readString()!!.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

data class StringResult(val value: String) : ActivityResult {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // value is non-null, so readString()!! in createFromParcel holds for parcels written here.
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<StringResult> {
        override fun createFromParcel(parcel: Parcel): StringResult =
            StringResult(parcel.readString()!!)

        override fun newArray(size: Int): Array<StringResult?> = arrayOfNulls(size)
    }
}
