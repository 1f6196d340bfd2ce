/*
 * Singleton argument for screens that take no input. It writes one int, which its creator reads
 * back and discards before returning the same object.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

object UnitArg: ActivityArgs {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<UnitArg> = object : Parcelable.Creator<UnitArg> {
        override fun createFromParcel(parcel: Parcel):UnitArg {
            parcel.readInt()
            return UnitArg
        }

        override fun newArray(size: Int): Array<UnitArg?> {
            return arrayOfNulls(size)
        }
    }
}
