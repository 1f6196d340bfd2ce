/*
 * Describes a media file on the device and makes it Parcelable by hand. writeToParcel writes the
 * fields in a fixed order, and LocalMediaCreator reads them back in that same order, so the two
 * must always change together. fileType travels as a presence flag followed by its enum name.
 */
package app.media2

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.media3.FileType

data class LocalMedia(
    val filePath: String,
    val name: String,
    val size: Long,
    val fileType: FileType?,
    val dbMimeType: String? = null,
    /**
     * 原始文件uri
     * */
    val originalUri: Uri? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(filePath)
        dest.writeString(name)
        dest.writeLong(size)
        // A 0/1 flag comes before the name so the reader knows whether a string follows. For
        // example, a null fileType writes only 0.
        if (fileType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(fileType.name)
        }
        dest.writeString(dbMimeType)
        dest.writeParcelable(originalUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalMedia> = LocalMediaCreator()
    }

    class LocalMediaCreator : Parcelable.Creator<LocalMedia> {
        /**
         * Reads the fields in exactly the write order. filePath and name are asserted non-null,
         * and FileType.valueOf throws if the stored name matches no current constant.
         */
        override fun createFromParcel(parcel: Parcel) = LocalMedia(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            if (parcel.readInt() == 0) {
                null
            } else {
                FileType.valueOf(
                    parcel.readString()!!
                )
            },
            parcel.readString(),
            parcel.readParcelable<Uri>(LocalMedia::class.java.classLoader)
        )

        override fun newArray(size: Int) = arrayOfNulls<LocalMedia?>(size)
    }
}
