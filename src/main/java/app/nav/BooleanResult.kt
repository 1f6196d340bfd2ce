package app.nav

import android.os.Parcel
import android.os.Parcelable

/**
 * Returns one boolean result as a single int, 1 for true and 0 for false; reading treats any
 * nonzero int as true, so the value round-trips.
 */
data class BooleanResult(val value: Boolean): ActivityResult {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (value) 1 else 0)
    }

    companion object CREATOR: Parcelable.Creator<BooleanResult> {
        override fun createFromParcel(parcel: Parcel): BooleanResult = BooleanResult(parcel.readInt() != 0)
        override fun newArray(size: Int): Array<BooleanResult?> = arrayOfNulls(size)
    }
}
