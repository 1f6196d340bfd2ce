/*
 * Wraps one selected media item, which may be a local file, a remote Media or both, along with the
 * user's original-image and watermark choices. Derived properties prefer the local file and fall
 * back to Media for the image source, file type and size, while width and height come only from
 * Media. toUploadParams builds upload data from Media alone. Parceling writes each field behind a
 * 0/1 presence flag, and the creator reads them back in the same order.
 */
package app.media2

import android.os.Parcel
import android.os.Parcelable
import app.image.ImageSource2
import app.media3.FileType
import com.netease.huajia.media_manager.model.FileUploadParams
import com.netease.huajia.media_manager.model.Media
import media.cover.toCoverImage

data class MediaManagement(
    /**
     * 本地媒体可为：图片 音频 视频
     */
    var localMedia: LocalMedia? = null,

    /**
     * 远端媒体资源，必须是图片，但在使用cover作为封面占位时，音频和视频也使用，
     * 谨慎区分调用
     */
    var media: Media? = null,
    var isOriginSelected: Boolean? = null,
    var isWatermarkSelected: Boolean? = null
) : Parcelable {

    override fun describeContents() = 0

    val storageKey: ImageSource2?
        get() {
            // A local path wins over the remote media. For example, when both are set, the image
            // source is the local file.
            if (localMedia?.filePath != null) {
                return ImageSource2.ImageFileSource(localMedia!!.filePath)
            }
            if (media != null) {
                return media!!.toCoverImage()
            }
            return null
        }

    /**
     * 文件类型，区分视频、图片、音频
     */
    val fileType: FileType?
        get() = if (localMedia != null && localMedia!!.fileType != null) {
            localMedia!!.fileType
        } else {
            media?.mediaType
        }

    val width: Int?
        get() = media?.imageWidth

    val height: Int?
        get() = media?.imageHeight

    val fileSize: Long?
        get() = localMedia?.size ?: media?.size

    val watermarkMode: WatermarkMode
        get() = when (isWatermarkSelected) {
            true -> WatermarkMode.FULL_SCREEN_WATERMARK
            false, null -> WatermarkMode.NO_WATERMARK
        }

    /**
     * 视频、音频、图片转换为FileUploadParams用以上传绑定。
     */
    fun toUploadParams(): FileUploadParams? {
        // The inner return exits toUploadParams directly. Null media yields null, and a missing
        // name, size or mime type becomes an empty string or 0.
        return media?.run {
            return FileUploadParams(
                fileUrl = url,
                fileName = name ?: "",
                fileSize = size ?: 0L,
                mimeType = mimeType ?: ""
            )
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A nullable boolean takes two ints here. For example, false writes 1 then 0, and null
        // writes only 0.
        if (localMedia == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            localMedia!!.writeToParcel(dest, flags)
        }
        if (media == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            media!!.writeToParcel(dest, flags)
        }
        if (isOriginSelected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isOriginSelected!!) 1 else 0)
        }
        if (isWatermarkSelected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isWatermarkSelected!!) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaManagement> = MediaManagementCreator()
    }

    class MediaManagementCreator : Parcelable.Creator<MediaManagement> {
        override fun createFromParcel(parcel: Parcel) = MediaManagement(
            if (parcel.readInt() == 0) null else LocalMedia.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Media.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<MediaManagement?>(size)
    }
}
