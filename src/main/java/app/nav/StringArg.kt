/*
 * Parcelable argument holding one String. It is written with writeString and read back with
 * readString()!!.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

data class StringArg(val value: String) : ActivityArgs {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // value is non-null, so the matching readString()!! below never sees null for parcels
        // written here.
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<StringArg> {
        override fun createFromParcel(parcel: Parcel): StringArg {
            return StringArg(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StringArg?> {
            return arrayOfNulls(size)
        }
    }
}
