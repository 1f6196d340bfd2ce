/*
 * Wraps the list of images the picker hands back. The parcel holds a count followed by each
 * image's fields back to back, with no per-item type marker. For example, two images write the int
 * 2, then the four fields of the first image, then those of the second.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

data class PhotoPickerResult(
    val images: List<PhotoPickerImageInfo>
) : ActivityResult, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(images.size)
        images.forEach { it.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<PhotoPickerResult> {
        override fun createFromParcel(parcel: Parcel): PhotoPickerResult {
            val list = mutableListOf<PhotoPickerImageInfo>()
            // An empty list writes only 0, and a zero or negative count makes repeat run no
            // iterations, which yields an empty list.
            val count = parcel.readInt()
            repeat(count) {
                list.add(PhotoPickerImageInfo.CREATOR.createFromParcel(parcel))
            }
            return PhotoPickerResult(list)
        }

        override fun newArray(size: Int): Array<PhotoPickerResult?> {
            return arrayOfNulls(size)
        }
    }
}
