/*
 * Carries a single boolean result back as a Parcelable, encoded as one int: 1 for true, 0 for
 * false.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityResult

data class PayResultArgs(
    val result: Boolean
) : ActivityResult {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (result) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayResultArgs> {
            override fun createFromParcel(parcel: Parcel): PayResultArgs {
                // Any nonzero int reads as true, so the 1 or 0 written by writeToParcel comes back
                // as the same boolean.
                return PayResultArgs(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<out PayResultArgs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
