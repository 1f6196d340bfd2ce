/*
 * Holds a notification's title and body text, decoded from JSON through a Moshi-generated adapter
 * and passed between Android components as a Parcelable; writeToParcel and the nested creator must
 * handle the two strings in the same order.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class ArtistNotification(
    @Json(name = "title")
    val title: String,
    @Json(name = "content")
    val content: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes title before content; createFromParcel reads them in that order, so swapping either
     * side swaps the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArtistNotification> = ArtistNotificationCreator()
    }

    class ArtistNotificationCreator : Parcelable.Creator<ArtistNotification> {
        override fun createFromParcel(parcel: Parcel): ArtistNotification {
            return ArtistNotification(
                title = parcel.readString()!!,
                content = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ArtistNotification?> {
            return arrayOfNulls(size)
        }
    }
}
