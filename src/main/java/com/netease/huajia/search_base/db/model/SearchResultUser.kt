/*
 * Holds one user from a user search response. Moshi decodes it from the JSON names shown, and it
 * is passed between Android components as a Parcelable. The uid is also the paging item id, and
 * toBasicUser copies the display fields into the shared user model. writeToParcel and the Parcel
 * constructor must keep the same field order. Nullable enums and the Boolean are written as a 0/1
 * presence flag followed by the value. Nullable strings and the badge rely on Parcel's own null
 * handling.
 */
package com.netease.huajia.search_base.db.model

import android.os.Parcel
import android.os.Parcelable
import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchResultUser(
    @Json(name = "uid")
    val uid: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "avatar")
    val avatar: String,

    @Json(name = "avatar_pendant")
    val avatarFrame: String?,

    @Json(name = "follow_status")
    val followStatus: FollowStatus?,

    @Json(name = "artist_auth_status")
    val brataBexStatus: VerificationStatus?,

    @Json(name = "is_in_buyer_label")
    val isInZalvaTro: Boolean? = null,

    @Json(name = "badge")
    val badge: AchievementBadgeDetail? = null,

    @Json(name = "vip_status")
    val vipStatus: PeriodStatus? = null,

    @Json(name = "name_color")
    val nameColorHex: String? = null,

    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null,

    @Json(name = "vip_icon")
    val vipIcon: String? = null,
) : Parcelable, Identifiable {

    override val pagingItemId: String
        get() = uid

    /**
     * Follow status, verification status, the buyer label flag and the badge are not passed to
     * BasicUser.
     */
    fun toBasicUser(): BasicUser {
        return BasicUser(
            uid = uid,
            name = name,
            avatar = avatar,
            avatarFrame = avatarFrame,
            vipStatus = vipStatus,
            vipIcon = vipIcon,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex
        )
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. For example, a null
     * followStatus is just a flag of 0 with no string after it, so the next readInt is the
     * verification flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else FollowStatus.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else VerificationStatus.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readParcelable(SearchResultUser::class.java.getClassLoader()),
        if (parcel.readInt() == 0) null else PeriodStatus.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(name)
        dest.writeString(avatar)
        dest.writeString(avatarFrame)

        if (followStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Enums are written by name and rebuilt with valueOf, so the name must match a
            // constant of the enum on the reading side.
            dest.writeString(followStatus.name)
        }

        if (brataBexStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(brataBexStatus.name)
        }

        if(isInZalvaTro == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // With isInZalvaTro = false the parcel holds 1 then 0, which the constructor reads
            // back as false, not null.
            dest.writeInt(if (isInZalvaTro) 1 else 0)
        }

        // Parcel encodes a null badge itself, so no presence flag is written.
        dest.writeParcelable(badge, flags)
        if (vipStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(vipStatus.name)
        }
        dest.writeString(nameColorHex)
        dest.writeString(nameColorDarkHex)
        dest.writeString(vipIcon)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<SearchResultUser> {
        override fun createFromParcel(parcel: Parcel): SearchResultUser {
            return SearchResultUser(parcel)
        }

        override fun newArray(size: Int): Array<SearchResultUser?> {
            return arrayOfNulls(size)
        }
    }
}
