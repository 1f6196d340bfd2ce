/*
 * Describes an order linked to a feed item: an optional import source, a required name, and
 * optional order, price, artist and purchasing-channel details. In JSON read through Moshi, every
 * property after name defaults to null when its key is absent. It crosses Android components as a
 * Parcelable whose read side is FeedLinkedOrderCreator.
 */
package com.netease.huajia.route.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ordertype.OrderType

@JsonClass(generateAdapter = true)
data class FeedLinkedOrder(

    @Json(name = "import_from")
    val importFrom: OrderType?,

    @Json(name = "name")
    val name: String,

    @Json(name = "order_id")
    val orderId: String? = null,

    @Json(name = "price")
    val priceCents: Long? = null,

    @Json(name = "artist_id")
    val artistId: String? = null,

    @Json(name = "artist_name")
    val artistName: String? = null,

    @Json(name = "artist_avatar")
    val artistAvatar: String? = null,

    @Json(name = "purchasing_channel")
    val purchasingChannel: Int? = null,

    @Json(name = "purchasing_channel_name")
    val purchasingChannelName: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order must mirror FeedLinkedOrderCreator. Nullable enum, Long and Int values each
     * get a 0/1 flag first. Nullable strings go straight to writeString, and name needs no flag
     * because it is non-null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (importFrom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(importFrom.name)
        }
        parcel.writeString(name)
        parcel.writeString(orderId)
        if (priceCents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(priceCents)
        }
        parcel.writeString(artistId)
        parcel.writeString(artistName)
        parcel.writeString(artistAvatar)
        if (purchasingChannel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(purchasingChannel)
        }
        parcel.writeString(purchasingChannelName)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FeedLinkedOrder> = FeedLinkedOrderCreator()
    }
}
