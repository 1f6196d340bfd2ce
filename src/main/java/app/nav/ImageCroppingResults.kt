/*
 * Result type of the cropping contract, parcelled as its one string path.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

/**
 * 图片剪裁返回结果:
 * @property imagePath : 图片储存路径
 */
data class ImageCroppingResults(val imagePath: String) : ActivityResult {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // imagePath is non-null, so readString()!! in createFromParcel holds for parcels written
        // here.
        parcel.writeString(imagePath)
    }

    /**
     * Named CREATOR so the companion becomes the static field Android needs to unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<ImageCroppingResults> {
        override fun createFromParcel(parcel: Parcel): ImageCroppingResults =
            ImageCroppingResults(parcel.readString()!!)

        override fun newArray(size: Int): Array<ImageCroppingResults?> = arrayOfNulls(size)
    }
}
