/*
 * Holds one span of feed content, located by a start offset and a length, with an optional target
 * type, link, data and name. Moshi reads it from JSON, and it passes between Android components as
 * a Parcelable whose read side is FeedContentEntityCreator.
 */
package com.netease.huajia.route.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.message.types.MessageTargetType

@JsonClass(generateAdapter = true)
data class FeedContentEntity(

    @Json(name = "type")
    val type: MessageTargetType?,

    @Json(name = "start")
    val start: Int,

    @Json(name = "len")
    val len: Int,

    @Json(name = "url")
    val uri: String?,

    @Json(name = "data")
    val data: String?,

    @Json(name = "name")
    val name: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in exactly the order FeedContentEntityCreator reads them. The type is a
     * 0/1 presence flag followed by the enum name, so reordering either side shifts every later
     * field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        }
        parcel.writeInt(start)
        parcel.writeInt(len)
        parcel.writeString(uri)
        parcel.writeString(data)
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedContentEntity> = FeedContentEntityCreator()
    }
}
