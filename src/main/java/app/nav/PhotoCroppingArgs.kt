/*
 * Carries crop settings without an image as a Parcelable: shape, aspect ratio and tip. The fields
 * are written in a fixed order and read back in the same order by CREATOR, so adding a field means
 * changing both sides together.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable

/**
 * 截图参数
 * @param cropViewportShape 剪裁窗口形状 [CropShape]
 * @param cropViewportAspectRatio 剪裁窗口宽高比
 * @param croppingTip: 提示句
 */
data class PhotoCroppingArgs(
    val cropViewportShape: CropShape,
    val cropViewportAspectRatio: Float,
    val croppingTip: String = ""
) : ActivityArgs {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The shape is stored by name; CropShape.valueOf throws IllegalArgumentException if the
        // name matches no constant.
        parcel.writeString(cropViewportShape.name)
        parcel.writeFloat(cropViewportAspectRatio)
        // croppingTip is never null, so readString()!! when reading these parcels does not throw.
        parcel.writeString(croppingTip)
    }

    /**
     * Named CREATOR so the companion compiles to the static CREATOR field Android uses to rebuild
     * the object.
     */
    companion object CREATOR : Parcelable.Creator<PhotoCroppingArgs> {
        override fun createFromParcel(parcel: Parcel): PhotoCroppingArgs =
            PhotoCroppingArgs(
                cropViewportShape = CropShape.valueOf(parcel.readString()!!),
                cropViewportAspectRatio = parcel.readFloat(),
                croppingTip = parcel.readString()!!
            )

        override fun newArray(size: Int): Array<PhotoCroppingArgs?> = arrayOfNulls(size)
    }
}
