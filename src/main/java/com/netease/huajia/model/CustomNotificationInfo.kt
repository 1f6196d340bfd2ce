/*
 * Models one notification entry decoded from JSON: optional ArtistNotification data, a type
 * string, an optional url, an unread flag and a timestamp. writeToParcel and the creator's
 * createFromParcel walk these fields in one fixed order, with an int 0/1 flag before each nullable
 * nested value.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

/**
 * Absent "data", "unread" or "time" keys fall back to null, false and 0; time is still nullable,
 * so an explicit JSON null stays null.
 */
@JsonClass(generateAdapter = true)
data class CustomNotificationInfo(
    @Json(name = "data") val data: ArtistNotification? = null,
    @Json(name = "type") val type: String,
    @Json(name = "url") val uri: String?,
    @Json(name = "unread") val unRead: Boolean = false,
    @Json(name = "time") val time: Long? = 0,
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
        dest.writeString(type)
        dest.writeString(uri)
        dest.writeInt(if (unRead) 1 else 0)
        // A time of 0 is written as flag 1 then 0L, so it reads back as 0, not null.
        if (time == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(time)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomNotificationInfo> = CustomNotificationInfoCreator()
    }

    class CustomNotificationInfoCreator : Parcelable.Creator<CustomNotificationInfo> {
        override fun createFromParcel(parcel: Parcel): CustomNotificationInfo {
            return CustomNotificationInfo(
                data = if (parcel.readInt() == 0) null else ArtistNotification.CREATOR.createFromParcel(parcel),
                type = parcel.readString()!!,
                uri = parcel.readString(),
                unRead = parcel.readInt() != 0,
                time = if (parcel.readInt() != 0) parcel.readLong() else null,
            )
        }

        override fun newArray(size: Int): Array<CustomNotificationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
