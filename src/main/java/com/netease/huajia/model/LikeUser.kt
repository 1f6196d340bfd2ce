/*
 * Holds a user entry that the generated Moshi adapter reads from JSON and that passes between
 * Android components as a Parcelable. writeToParcel and CREATOR must keep the same field order.
 * generatedId, msgId and localUserId default to null.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeUser(
    var generatedId: Long? = null,

    @Json(name = "uid")
    val uid: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "avatar")
    val avatar: String,

    @Json(name = "followed")
    var followed: Boolean,

    @Json(name = "update_time")
    val time: Long,

    var msgId: String? = null,

    var localUserId: String? = null
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LikeUser> = object : Parcelable.Creator<LikeUser> {
            override fun createFromParcel(parcel: Parcel): LikeUser {
                // Fields are read back in write order: a flag int, then a long for generatedId,
                // then the three required strings (!! throws if one is null). Next come followed
                // as an int where nonzero means true, then time and the two nullable strings.
                return LikeUser(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString()
                )
            }
            override fun newArray(size: Int): Array<LikeUser?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // let returns Unit here, so the elvis branch writes the 0 flag only when generatedId is
        // null.
        generatedId?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)

        out.writeString(uid)
        out.writeString(name)
        out.writeString(avatar)
        out.writeInt(if (followed) 1 else 0)
        out.writeLong(time)
        out.writeString(msgId)
        out.writeString(localUserId)
    }
}
