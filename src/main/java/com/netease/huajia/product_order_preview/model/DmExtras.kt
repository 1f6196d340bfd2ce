/*
 * Holds an optional channel-fee tips string from the "channel_fee_tips" JSON field and parcels it
 * as one string. It needs no presence flag, because writeString and readString carry null
 * themselves.
 */
package com.netease.huajia.product_order_preview.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DmExtras(
    @Json(name = "channel_fee_tips") val channelFeeTips: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channelFeeTips)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DmExtras> = ExtrasCreator()
    }

    class ExtrasCreator : Parcelable.Creator<DmExtras> {
        override fun createFromParcel(parcel: Parcel): DmExtras {
            // Must read exactly what writeToParcel wrote: one string and nothing else.
            return DmExtras(parcel.readString())
        }

        override fun newArray(size: Int): Array<DmExtras?> {
            return arrayOfNulls(size)
        }
    }
}
