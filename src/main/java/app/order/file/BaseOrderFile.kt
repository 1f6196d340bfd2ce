package app.order.file

import android.os.Parcelable
import app.media3.FileType

/**
 * What every delivered order file has (OrderFile and the other file kinds extend it); passed
 * between screens as a Parcelable.
 */
abstract class BaseOrderFile(
    open val id: String,
    open val fileName: String,
    open val fileUrl: String,
    open val fileType: String,
    open val fileSize: Long,
    open val createTimeSeconds: Long,
) : Parcelable {
    /** An image, which the image viewer can show (fileType is the file's MIME type). */
    val isPreviewable: Boolean
        get() = FileType.isImage(fileType)
}
