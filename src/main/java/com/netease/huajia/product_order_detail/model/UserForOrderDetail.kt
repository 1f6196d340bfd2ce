/*
 * Describes a user shown in an order detail, decoded from the JSON keys uid, name, avatar and
 * accid, and passed between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must keep the same field order, because the parcel is read back by
 * position. Only accid (nimAccountId) may be null.
 */
package com.netease.huajia.product_order_detail.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class UserForOrderDetail(
    @Json(
        name = "uid"
    )
    val uid: String,
    @Json(
        name = "name"
    )
    val name: String,
    @Json(
        name = "avatar"
    )
    val avatar: String,
    @Json(
        name = "accid"
    )
    val nimAccountId: String?,
) : Parcelable {
    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uid)
        out.writeString(name)
        out.writeString(avatar)
        // nimAccountId may be null; writeString accepts null, and readString returns it as null in
        // createFromParcel.
        out.writeString(nimAccountId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserForOrderDetail> = Creator()

        /**
         * Builds an instance with fixed default values, so callers name only the fields they want
         * to differ.
         */
        fun create(
            uid: String = "uid",
            name: String = "name",
            avatar: String = "12345678901",
            nimId: String = "123",
        ): UserForOrderDetail {
            return UserForOrderDetail(
                uid = uid,
                name = name,
                avatar = avatar,
                nimAccountId = nimId
            )
        }
    }

    class Creator : Parcelable.Creator<UserForOrderDetail> {
        /**
         * Reads the four strings in the order writeToParcel wrote them. The first three are
         * asserted with !!, so a null in one of those positions throws.
         */
        override fun createFromParcel(parcel: Parcel): UserForOrderDetail {
            return UserForOrderDetail(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<UserForOrderDetail?> = arrayOfNulls(size)
    }
}
