/*
 * Holds one file attached to a project order, built either from JSON (through
 * ProjectOrderFileJsonAdapter, using the @Json keys) or from a Parcel through CREATOR.
 * writeToParcel and createFromParcel must handle the fields in exactly the same order.
 * uploadStageName sits outside the constructor, so neither the constructor nor the parcel path
 * sets it; only the JSON adapter or a caller assigns it.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import tj.OrderFileBase
import tj.WorkType

/**
 * 项目订单文件信息
 */
@JsonClass(generateAdapter = true)
data class ProjectOrderFile(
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

    @Json(name = "work_type")
    val workType: WorkType?,

    @Json(name = "add_time")
    override val createTimeSeconds: Long,

    @Json(name = "upload_step")
    val uploadStageStep: Int
) : OrderFileBase(
    id = id,
    fileName = fileName,
    fileUrl = fileUrl,
    fileType = fileType,
    fileSize = fileSize,
    createTimeSeconds = createTimeSeconds
) {
    /**
     * Set after construction; because it is declared in the class body, it takes no part in
     * equals, hashCode, toString or copy, and writeToParcel does not write it.
     */
    var uploadStageName: String? = null
    val isAdditional get() = workType == WorkType.ADDITIONAL

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(fileName)
            writeString(fileUrl)
            writeString(fileType)
            writeLong(fileSize)
            // workType is written as a flag, 0 for null or 1 followed by its name, so ADDITIONAL
            // writes 1 then "ADDITIONAL"; createFromParcel reads the flag first to know whether a
            // string follows.
            if (workType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(workType.name)
            }
            writeLong(createTimeSeconds)
            writeInt(uploadStageStep)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProjectOrderFile> {
        override fun createFromParcel(parcel: Parcel): ProjectOrderFile =
            ProjectOrderFile(
                id = parcel.readString()!!,
                fileName = parcel.readString()!!,
                fileUrl = parcel.readString()!!,
                fileType = parcel.readString()!!,
                fileSize = parcel.readLong(),
                workType = if (parcel.readInt() == 0) null else {
                    // The name read back must still match a WorkType constant for valueOf to
                    // resolve it.
                    WorkType.valueOf(parcel.readString()!!)
                },
                createTimeSeconds = parcel.readLong(),
                uploadStageStep = parcel.readInt()
            )

        override fun newArray(size: Int): Array<ProjectOrderFile?> = arrayOfNulls(size)
    }
}
