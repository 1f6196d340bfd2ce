/*
 * Carries one third-party order as parsed from JSON through Moshi, and lets it be written into an
 * Android Parcel. writeToParcel and ParcelCreator work as a pair and must handle the fields in
 * exactly the same order.
 */
package com.netease.huajia.schedule.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdPartyOrderDetail(
    @param:Json(name = "id")
    val id: String,
    @param:Json(name = "status")
    val status: String,
    @param:Json(name = "result_price")
    val priceCents: Long,
    @param:Json(name = "expected_finish_time")
    val deadlineTsSecs: Long,
    @param:Json(name = "name")
    val title: String,
    @param:Json(name = "buyer_name")
    val buyerNickname: String,
    @param:Json(name = "description")
    val note: String?
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The order here is id, status, priceCents, deadlineTsSecs, title, buyerNickname, note.
     * Changing it without changing createFromParcel misaligns every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(status)
        writeLong(priceCents)
        writeLong(deadlineTsSecs)
        writeString(title)
        writeString(buyerNickname)
        writeString(note)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyOrderDetail> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ThirdPartyOrderDetail> {
        override fun createFromParcel(parcel: Parcel): ThirdPartyOrderDetail = with(parcel) {
            ThirdPartyOrderDetail(
                id = readString()!!,
                status = readString()!!,
                priceCents = readLong(),
                deadlineTsSecs = readLong(),
                title = readString()!!,
                buyerNickname = readString()!!,
                note = readString()
            )
        }

        override fun newArray(size: Int): Array<ThirdPartyOrderDetail?> = arrayOfNulls(size)

    }
}
