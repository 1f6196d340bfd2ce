/*
 * Carries the seven flags of the share options sheet through a Bundle. Each Boolean is written to
 * a Parcel as 1 or 0 and read back with any nonzero value meaning true.
 */
package app.share

import android.os.Parcel
import android.os.Parcelable

data class DialogConfigArg(
    val canTop: Boolean,
    val canEdit: Boolean,
    val canDelete: Boolean,
    val canReport: Boolean,
    val canShare: Boolean,
    val canAddWatermark: Boolean,
    val canDownloadBase64Image: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The values carry no keys, so this write order must match the read order in createFromParcel
     * exactly, or the flags land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (canTop) 1 else 0)
        dest.writeInt(if (canEdit) 1 else 0)
        dest.writeInt(if (canDelete) 1 else 0)
        dest.writeInt(if (canReport) 1 else 0)
        dest.writeInt(if (canShare) 1 else 0)
        dest.writeInt(if (canAddWatermark) 1 else 0)
        dest.writeInt(if (canDownloadBase64Image) 1 else 0)
    }

    /**
     * Named CREATOR so that Kotlin emits a static CREATOR field, which Android looks up to rebuild
     * the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DialogConfigArg> {

        override fun createFromParcel(parcel: Parcel): DialogConfigArg {
            val canTop = parcel.readInt() != 0
            val canEdit = parcel.readInt() != 0
            val canDelete = parcel.readInt() != 0
            val canReport = parcel.readInt() != 0
            val canShare = parcel.readInt() != 0
            val canAddWatermark = parcel.readInt() != 0
            val canDownloadBase64Image = parcel.readInt() != 0
            return DialogConfigArg(canTop, canEdit, canDelete, canReport, canShare, canAddWatermark, canDownloadBase64Image)
        }

        override fun newArray(size: Int): Array<DialogConfigArg?> {
            return arrayOfNulls(size)
        }

    }
}
