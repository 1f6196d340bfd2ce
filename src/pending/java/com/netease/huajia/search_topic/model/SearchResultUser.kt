/*
 * Search result user that Moshi decodes from JSON and that Android components pass around as a
 * Parcelable. writeToParcel and CREATOR must handle the fields in the same order. Each nullable
 * enum is preceded by an int flag: 0 means null, and 1 is followed by the constant's name. The uid
 * also serves as the paging item id.
 */
package com.netease.huajia.search_topic.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import user.ArtistAuthStatus
import app.status2.FollowStatus

@JsonClass(generateAdapter = true)
data class SearchResultUser(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "follow_status") val followStatus: FollowStatus?,
    @Json(name = "artist_auth_status") val brataBexStatus: ArtistAuthStatus?
) : Parcelable, Identifiable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(avatarFrame)
        // Enums are stored by name, so renaming a FollowStatus or ArtistAuthStatus constant makes
        // valueOf throw for a parcel written before the rename.
        if (followStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(followStatus.name)
        }

        if (brataBexStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(brataBexStatus.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<SearchResultUser> {
        override fun createFromParcel(parcel: Parcel): SearchResultUser {
            // The !! on the first three reads depends on writeToParcel having written non-null
            // uid, name and avatar in that order; the nullable avatarFrame is read without it.
            return SearchResultUser(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else FollowStatus.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else ArtistAuthStatus.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SearchResultUser?> {
            return arrayOfNulls(size)
        }
    }

    override val pagingItemId: String
        get() = uid
}
