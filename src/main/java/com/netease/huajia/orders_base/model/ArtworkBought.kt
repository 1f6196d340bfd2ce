/*
 * Describes one order file, together with the order it belongs to, mapped to JSON keys for Moshi
 * and made Parcelable so it can pass between Android components. The six file fields are both
 * overridden here and handed to the ArtworkBase constructor. writeToParcel and ParcelCreator must
 * walk the nine fields in the same order.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcel
import android.os.Parcelable
import app.order.file.BaseOrderFile as ArtworkBase
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkBought(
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
     * The write order is a contract with createFromParcel: three more strings after the two longs
     * and the int. Moving or adding a write without matching the read shifts every later field.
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
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<ArtworkBought> {
        override fun createFromParcel(parcel: Parcel): ArtworkBought {
            // Arguments are read positionally in the exact order writeToParcel wrote them. The !!
            // holds because every string field is non-null when written.
            return ArtworkBought(
                parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!,
                parcel.readLong(), parcel.readLong(),
                parcel.readInt(), parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Gives Android an empty typed array to fill when it unparcels a list of these objects.
         */
        override fun newArray(size: Int): Array<ArtworkBought?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android's Parcelable
         * lookup expects to find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ArtworkBought> = ParcelCreator()
    }
}
