/*
 * Carries an image-cropping request as a Parcelable. The fields are written one by one, and
 * CREATOR reads them back in the same order, so the two must change together.
 */
package app.nav

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.media3.FileType

/**
 * 图片剪裁参数
 * @param imageUri 需要剪裁的图片地址
 * @param cropViewportShape 剪裁窗口形状 [CropShape]
 * @param cropViewportAspectRatio 剪裁窗口宽高比
 * @param croppingTip 提示句
 * @see [com.netease.huajia.ui.photo.crop.ImageCroppingActivity]
 */
data class ImageCroppingArgs(
    val imageUri: Uri,
    val cropViewportShape: CropShape,
    val cropViewportAspectRatio: Float,
    val croppingTip: String = "",
    val outputType : FileType = FileType.PNG
) : ActivityArgs {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here (Uri, shape, ratio, tip, output type) must match the read order in
        // createFromParcel, or fields are misread.
        parcel.writeParcelable(imageUri, flags)
        // Enums travel by name; valueOf throws IllegalArgumentException if a written name has no
        // matching constant.
        parcel.writeString(cropViewportShape.name)
        parcel.writeFloat(cropViewportAspectRatio)
        // croppingTip is non-null, so the readString()!! on the reading side holds for parcels
        // written here.
        parcel.writeString(croppingTip)
        parcel.writeString(outputType.name)
    }

    /**
     * Named CREATOR so the companion compiles to the static CREATOR field that Android looks up to
     * rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<ImageCroppingArgs> {
        override fun createFromParcel(parcel: Parcel): ImageCroppingArgs =
            ImageCroppingArgs(
                imageUri = parcel.readParcelable(ImageCroppingArgs::class.java.classLoader)!!,
                cropViewportShape = CropShape.valueOf(parcel.readString()!!),
                cropViewportAspectRatio = parcel.readFloat(),
                croppingTip = parcel.readString()!!,
                outputType = FileType.valueOf(parcel.readString()!!)
            )

        override fun newArray(size: Int): Array<ImageCroppingArgs?> = arrayOfNulls(size)
    }
}
