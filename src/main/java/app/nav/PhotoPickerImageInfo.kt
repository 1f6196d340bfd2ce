/*
 * Describes one picked image by its path, original file name, and origin and watermark choices. It
 * parcels these as two strings followed by two 0/1 ints. PhotoPickerResult writes several of these
 * back to back, so this field order also fixes the layout of the result parcel.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

data class PhotoPickerImageInfo(
    val path: String,
    val originalFileName: String,
    val isOriginSelected: Boolean,
    val isWatermarkSelected: Boolean,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(originalFileName)
        dest.writeInt(if (isOriginSelected) 1 else 0)
        dest.writeInt(if (isWatermarkSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PhotoPickerImageInfo> {
        override fun createFromParcel(parcel: Parcel): PhotoPickerImageInfo {
            // Both strings are non-null when written, and !! throws if a parcel carries null in
            // either position.
            return PhotoPickerImageInfo(
                path = parcel.readString()!!,
                originalFileName = parcel.readString()!!,
                isOriginSelected = parcel.readInt() != 0,
                isWatermarkSelected = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<PhotoPickerImageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
