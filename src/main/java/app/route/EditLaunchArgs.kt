/*
 * Parcelable launch arguments holding a project id and a paying-or-prepaid flag. CREATOR reads
 * them back in write order: the id string, then the flag as an int.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs

data class EditLaunchArgs(
    val projectId: String,
    val isPayingOrPrepaid: Boolean,
) : ActivityArgs {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(projectId)
        // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (isPayingOrPrepaid) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EditLaunchArgs> {
            override fun createFromParcel(parcel: Parcel): EditLaunchArgs {
                return EditLaunchArgs(
                    projectId = parcel.readString()!!,
                    isPayingOrPrepaid = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<EditLaunchArgs?> = arrayOfNulls(size)
        }
    }
}
