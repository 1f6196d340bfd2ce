/*
 * Holds an artist tag's type code, description and optional count. It is read from JSON by its
 * generated adapter and passed between Android components as a Parcelable.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistTagInfo(
    @Json(name = "artist_type") val type: Int,
    @Json(name = "desc") val desc: String,
    @Json(name = "count") val count: Int? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArtistTagInfo> = Creator()

        fun create(type: Int = 0, desc: String = "tagName", count: Int? = 99) =
            ArtistTagInfo(type, desc, count)

    }


    override fun describeContents(): Int = 0

    /**
     * A null count is written as a 0 flag, and a present count as a 1 flag followed by the value,
     * so null and a count of 0 stay distinct; Creator must read the fields in this exact order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(desc)
        if (count == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(count)
        }
    }

    class Creator : Parcelable.Creator<ArtistTagInfo> {
        override fun createFromParcel(parcel: Parcel): ArtistTagInfo =
            ArtistTagInfo(
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

        override fun newArray(size: Int): Array<ArtistTagInfo?> = arrayOfNulls(size)
    }

}
