/*
 * Holds three optional id strings and a scene string used as a zone's default query, read from
 * JSON and parcelled as four strings.
 */
package com.netease.huajia.core.model.storezone

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductZoneFilterData(
    @Json(name = "zone_ids") val zoneId: String?,
    @Json(name = "sub_channel_id") val subChannelId: String?,
    @Json(name = "channel_id") val channelId: String?,
    @Json(name = "scene") val scene: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * ProductZone calls this directly, without a flag or class name, so these four strings sit
     * inline in its parcel and createFromParcel must read exactly the same count and order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(zoneId)
        dest.writeString(subChannelId)
        dest.writeString(channelId)
        dest.writeString(scene)
    }

    companion object CREATOR : Parcelable.Creator<ProductZoneFilterData> {

        override fun createFromParcel(parcel: Parcel) = ProductZoneFilterData(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<ProductZoneFilterData?> {
            return arrayOfNulls(size)
        }
    }
}
