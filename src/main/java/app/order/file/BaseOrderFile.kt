package app.order.file

import android.os.Parcelable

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
) : Parcelable
