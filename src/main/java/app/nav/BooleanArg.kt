/*
 * Sends one boolean argument as a single int, 1 for true and 0 for false; reading treats any
 * nonzero int as true.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

data class BooleanArg(val value: Boolean):ActivityArgs {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if(value) 1 else 0)
    }

    companion object CREATOR: Parcelable.Creator<BooleanArg> {
        override fun createFromParcel(parcel: Parcel): BooleanArg = BooleanArg(parcel.readInt() != 0)
        override fun newArray(size: Int): Array<BooleanArg?> = arrayOfNulls(size)
    }
}
