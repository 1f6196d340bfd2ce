/*
 * Describes one order file plus its order type, order id and target id, with the same shape as the
 * bought variant. Moshi maps it from JSON keys, and as a Parcelable it crosses Android component
 * boundaries. The six file fields override ArtworkBase's and are passed into its constructor.
 * Parcel reading and writing depend on one shared field order.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcel
import android.os.Parcelable
import app.order.file.BaseOrderFile as ArtworkBase
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkSell(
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
    val orderType: Int,
    @Json(name = "order_id")
    val orderId: String,
    @Json(name = "target_id")
    val targetId: String
) : ArtworkBase(
    id = id,
    fileName = fileName,
    fileUrl = fileUrl,
    fileType = fileType,
    fileSize = fileSize,
    createTimeSeconds = createTimeSeconds,
), Parcelable {

    /**
     * Strings, then two longs, an int and two strings; createFromParcel reads in exactly this
     * sequence, so both sides must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(id)
            writeString(fileName)
            writeString(fileUrl)
            writeString(fileType)
            writeLong(fileSize)
            writeLong(createTimeSeconds)
            writeInt(orderType)
            writeString(orderId)
            writeString(targetId)
        }
    }

    /**
     * Returning 0 states that no file descriptors are carried in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<ArtworkSell> {
        override fun createFromParcel(parcel: Parcel): ArtworkSell {
            // Each read consumes the next value written. The !! assumes the writer never stored a
            // null string, which holds because every string property is non-null.
            return ArtworkSell(
                parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!,
                parcel.readLong(), parcel.readLong(),
                parcel.readInt(), parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Used by Android when unparceling arrays; the slots start null and are filled afterwards.
         */
        override fun newArray(size: Int): Array<ArtworkSell?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android looks for a static field named CREATOR, and JvmField makes this companion
         * property one.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ArtworkSell> = ParcelCreator()
    }
}
