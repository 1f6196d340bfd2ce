/*
 * Defines the order-file record, which moves through three forms: JSON from Moshi, an Android
 * Parcel, and a Kotlin object. Moshi builds it through the sibling generated adapter, keyed by the
 * snake_case names in the Json annotations. The Parcelable half writes and reads the same fields
 * in one fixed order, encoding each nullable value as a presence flag. `uploadStageName` lives
 * outside the constructor, so only code that sets it after construction fills it in.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.order.file.BaseOrderFile
import app.order.file.FileDeliveryType
import app.order.file.MediaType

/**
 * Six shared fields are passed up to `BaseOrderFile`; the rest exist only here. The boolean flags
 * default when JSON omits them.
 */
@JsonClass(generateAdapter = true)
data class OrderFile(
    @Json(name = "id")
    override val id: String,
    @Json(name = "file_name")
    override val fileName: String,
    @Json(name = "file_url")
    override val fileUrl: String,
    @Json(name = "file_type")
    override val fileType: String,
    @Json(name = "file_size")
    override val fileSize: Long,
    @Json(name = "file_width")
    val fileWidth: Int?,
    @Json(name = "file_height")
    val fileHeight: Int?,
    @Json(name = "work_type")
    val workType: FileDeliveryType?,
    @Json(name = "add_time")
    override val createTimeSeconds: Long,
    @Json(name = "upload_step")
    val stageId: Int,
    @Json(name = "file_category")
    val category: MediaType?,
    @Json(name = "preview_url")
    val previewUrl: String?,
    @Json(name = "is_accessible")
    val isAccessible: Boolean = true,
    @Json(name = "is_ready")
    val isReady: Boolean = true,
    @Json(name = "thumbnail_downloadable")
    val thumbnailDownloadable: Boolean = true,
    @Json(name = "is_new")
    val isNew: Boolean = false,
    @Json(name = "is_marked")
    val isMarked: Boolean = false,
): BaseOrderFile(id, fileName, fileUrl, fileType, fileSize, createTimeSeconds), Parcelable {

    /**
     * Being a body property, it is left out of the data class's equals, hashCode, copy and
     * toString, and starts null.
     */
    var uploadStageName: String? = null

    /**
     * A null `workType` makes both checks false.
     */
    val isAdditional get() = workType == FileDeliveryType.ADDITIONAL
    val isAutoDelivery get() = workType == FileDeliveryType.AUTO_DELIVERY

    override fun describeContents(): Int = 0

    /**
     * Each nullable value is written as a 0/1 flag, followed by the value only when the flag is 1.
     * For example, a null `fileWidth` writes a single 0, while 640 writes 1 then 640. Enums travel
     * as their `name` strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(fileName)
        dest.writeString(fileUrl)
        dest.writeString(fileType)
        dest.writeLong(fileSize)
        if (fileWidth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(fileWidth)
        }
        if (fileHeight == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(fileHeight)
        }
        if (workType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(workType.name)
        }
        dest.writeLong(createTimeSeconds)
        dest.writeInt(stageId)
        if (category == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(category.name)
        }
        // The nullable string goes through directly, since `writeString` accepts null.
        dest.writeString(previewUrl)
        // Booleans are written as ints: 1 for true, 0 for false.
        dest.writeInt(if (isAccessible) 1 else 0)
        dest.writeInt(if (isReady) 1 else 0)
        dest.writeInt(if (thumbnailDownloadable) 1 else 0)
        dest.writeInt(if (isNew) 1 else 0)
        dest.writeInt(if (isMarked) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<OrderFile> {
        /**
         * The reads must mirror `writeToParcel` step for step, because moving one field on either
         * side misreads every later one. `!!` throws if a required string comes back null, and
         * `valueOf` throws on an enum name it does not know.
         */
        override fun createFromParcel(parcel: Parcel): OrderFile {
            return OrderFile(
                id = parcel.readString()!!,
                fileName = parcel.readString()!!,
                fileUrl = parcel.readString()!!,
                fileType = parcel.readString()!!,
                fileSize = parcel.readLong(),
                fileWidth = if (parcel.readInt() == 0) null else parcel.readInt(),
                fileHeight = if (parcel.readInt() == 0) null else parcel.readInt(),
                workType = if (parcel.readInt() == 0) null else FileDeliveryType.valueOf(parcel.readString()!!),
                createTimeSeconds = parcel.readLong(),
                stageId = parcel.readInt(),
                category = if (parcel.readInt() == 0) null else MediaType.valueOf(parcel.readString()!!),
                previewUrl = parcel.readString(),
                isAccessible = parcel.readInt() != 0,
                isReady = parcel.readInt() != 0,
                thumbnailDownloadable = parcel.readInt() != 0,
                isNew = parcel.readInt() != 0,
                isMarked = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OrderFile?> {
            return arrayOfNulls(size)
        }

        /**
         * Builds a sample file with fixed dimensions of 100 by 1000, no work type, stage 0 and an
         * empty preview URL, leaving the boolean flags at their defaults. The default time is the
         * current epoch milliseconds divided by 1000, so 5_999 ms gives 5 seconds.
         */
        fun create(
            id: String = "123",
            fileName: String = "FileName",
            fileUrl: String = "https://files.example/1809/sample-file",
            fileType: String = "image/png",
            fileSize: Long = 1234567L,
            createTimeSeconds: Long = System.currentTimeMillis() / 1000,
            category: MediaType = MediaType.IMAGE_OR_FILE,
        ): OrderFile {
            return OrderFile(
                id = id,
                fileName = fileName,
                fileUrl = fileUrl,
                previewUrl = "",
                fileType = fileType,
                fileSize = fileSize,
                fileWidth = 100,
                fileHeight = 1000,
                workType = null,
                createTimeSeconds = createTimeSeconds,
                stageId = 0,
                category = category,
            )
        }
    }

}
