/*
 * Holds one order file parsed from JSON, adding order type, order id and target id to the six file
 * fields it passes up to BaseOrderFile. toMedia copies only the file fields into a Media value.
 * writeToParcel and ParcelCreator are a matched pair that write and read the nine fields by
 * position in the same order. CREATOR exposes that creator to Android's Parcel machinery.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcel
import android.os.Parcelable
import app.order.file.BaseOrderFile
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderFileWithOrderInfo(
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
    @Json(name = "add_time")
    override val createTimeSeconds: Long,
    @Json(name = "order_type")
    val orderType:Int,
    @Json(name = "order_id")
    val orderId:String,
    @Json(name = "target_id")
    val targetId:String
    ) : BaseOrderFile(id,fileName,fileUrl,fileType,fileSize,createTimeSeconds) {
        fun toMedia():Media{
           return Media(
                url = fileUrl,
                createdTimeSec = createTimeSeconds,
                name = fileName,
                size = fileSize,
                mimeType = fileType,
                id = id
            )
        }

    override fun describeContents(): Int = 0

    /**
     * Parcel stores no field names, so this order must match the reads in createFromParcel;
     * swapping two writeString calls would swap those two values on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(id)
        writeString(fileName)
        writeString(fileUrl)
        writeString(fileType)
        writeLong(fileSize)
        writeLong(createTimeSeconds)
        writeInt(orderType)
        writeString(orderId)
        writeString(targetId)
        Unit
    }

    class ParcelCreator : Parcelable.Creator<OrderFileWithOrderInfo> {

        override fun createFromParcel(parcel: Parcel): OrderFileWithOrderInfo =
            parcel.run {
                // Each read fills the constructor argument in the same position as its write
                // above, and a string that reads back as null throws at its !!.
                OrderFileWithOrderInfo(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readLong(),
                    readLong(),
                    readInt(),
                    readString()!!,
                    readString()!!
                    )
            }

        override fun newArray(size: Int): Array<out OrderFileWithOrderInfo?> =
           arrayOfNulls(size)

    }
    companion  object{
        @JvmField
        val CREATOR: Parcelable.Creator<OrderFileWithOrderInfo> = ParcelCreator()
    }
}
