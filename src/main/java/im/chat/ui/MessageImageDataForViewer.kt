/*
 * Carries a chat image and its IM message to the image viewer through a Parcel. canDownload is
 * true when either downloadUrl or file is non-null. writeToParcel and createFromParcel must keep
 * the same field order: url, file, downloadUrl, mimeType, canEdit, then message. Changing one side
 * without the other makes every later field read wrongly.
 */
package im.chat.ui

import android.os.Parcel
import android.os.Parcelable
import app.route.ImageViewerLauncher
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File

data class MessageImageDataForViewer(
    override val url: String?,
    override val file: File?,
    override val downloadUrl: String?,
    override val mimeType: String?,
    override val canEdit: Boolean,
    val message: IMMessage,
) : ImageViewerLauncher.ImageData(
    canDownload = downloadUrl != null || file != null,
    canEdit = canEdit
) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeSerializable(file)
        dest.writeString(downloadUrl)
        dest.writeString(mimeType)
        // Stored as 1 or 0; createFromParcel treats any non-zero value as true.
        dest.writeInt(if (canEdit) 1 else 0)
        dest.writeSerializable(message)
    }

    companion object CREATOR : Parcelable.Creator<MessageImageDataForViewer> {
        override fun createFromParcel(parcel: Parcel): MessageImageDataForViewer {
            return MessageImageDataForViewer(
                url = parcel.readString(),
                file = parcel.readSerializable() as File?,
                downloadUrl = parcel.readString(),
                mimeType = parcel.readString(),
                canEdit = parcel.readInt() != 0,
                message = parcel.readSerializable() as IMMessage,
            )
        }

        override fun newArray(size: Int): Array<MessageImageDataForViewer?> {
            return arrayOfNulls(size)
        }
    }
}
