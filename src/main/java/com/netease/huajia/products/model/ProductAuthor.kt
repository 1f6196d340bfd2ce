/*
 * Holds a product author's profile, follow state, verification, scores and order statistics,
 * decoded by Moshi from snake_case JSON keys and passed between Android components as a
 * Parcelable. The parcel format is hand-written, so writeToParcel and
 * ParcelCreator.createFromParcel must handle the same fields in the same order, with the same
 * encoding. Nullable numbers, booleans and enums are preceded by a 0/1 presence flag. Nullable
 * strings are not, since writeString and readString carry null themselves. toBasicUser maps the
 * author onto the smaller BasicUser type, credibility groups three rate fields, and create builds
 * a filled instance from preset values.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.orders_base.model.credibility.CredibilityInfo
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductAuthor(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "follow_status") val followStatus: FollowStatus?,
    @Json(name = "follower_count") val followerCount: Int?,
    @Json(name = "artist_auth_status") val brataBexStatus: VerificationStatus?,
    @Json(name = "artist_average_score") val averageScore: Float?,
    @Json(name = "punctual_rate") val punctualRate: Float?,
    @Json(name = "completion_rate") val completionRate: Float?,
    @Json(name = "average_accept_timedelta") val averageAcceptOrderTimeSecs: Long?,
    @Json(name = "artist_grade_tag") val artistGradeTag: TagForUser?,
    @Json(name = "scheduling_count_desc") val schedulingCountDescription: String?,
    @Json(name = "has_roll_activity") val hasRoll: Boolean?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus?,
    @Json(name = "vip_icon") val activatedVipIconUrl: String?,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
    @Json(name = "artist_grade") val artistGradeDM: Int?,
    @Json(name = "recent_active_hours") val recentActiveHoursDM: Int?,
    @Json(name = "online_goods_count") val productCountDM: String?,
    @Json(name = "valid_work_count") val artworkCountDM: String?,
    @Json(name = "accid") val nimAccountIdDM: String?,
) : Parcelable {

    // Built on first access and then cached. It sits outside the constructor, so it is not
    // parceled and not part of the data class's equals, hashCode or copy. After unparceling, it is
    // rebuilt from the three rate fields.
    val credibility: CredibilityInfo by lazy { buildCredibility(this) }

    // Copies only identity and display fields. Follow state, ratings, rates, counts and the grade
    // tag are dropped.
    fun toBasicUser(): BasicUser {
        return BasicUser(
            uid = uid,
            name = name,
            avatar = avatar,
            avatarFrame = avatarFrame,
            hasRoll = hasRoll,
            vipStatus = vipStatus,
            vipIcon = activatedVipIconUrl,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex,
        )
    }

    // Returns 0 because the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Any field added, removed or reordered here must get the same change in createFromParcel, or
    // every later read goes out of step. Enums are written by constant name and restored with
    // valueOf.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(name)
        dest.writeString(avatar)
        dest.writeString(avatarFrame)
        // For example, a null followStatus writes a single int 0, while FOLLOWED-style values
        // write int 1 followed by the constant's name as a string.
        if (followStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(followStatus.name)
        }
        if (followerCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(followerCount)
        }
        if (brataBexStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(brataBexStatus.name)
        }
        if (averageScore == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(averageScore)
        }
        if (punctualRate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(punctualRate)
        }
        if (completionRate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(completionRate)
        }
        if (averageAcceptOrderTimeSecs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(averageAcceptOrderTimeSecs)
        }
        // writeParcelable encodes null on its own, so this field needs no presence flag.
        dest.writeParcelable(artistGradeTag, flags)
        dest.writeString(schedulingCountDescription)
        if (hasRoll == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The Boolean takes two ints: the presence flag, then 1 or 0. This keeps null, true
            // and false distinct.
            dest.writeInt(if (hasRoll) 1 else 0)
        }
        if (vipStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(vipStatus.name)
        }
        // These and the other nullable strings are written directly, since writeString accepts
        // null.
        dest.writeString(activatedVipIconUrl)
        dest.writeString(nameColorHex)
        dest.writeString(nameColorDarkHex)
        if (artistGradeDM == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(artistGradeDM)
        }
        if (recentActiveHoursDM == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(recentActiveHoursDM)
        }
        dest.writeString(productCountDM)
        dest.writeString(artworkCountDM)
        dest.writeString(nimAccountIdDM)
    }

    class ParcelCreator : Parcelable.Creator<ProductAuthor> {

        /**
         * Kotlin evaluates named arguments in the order they are written. Each flag read is
         * therefore followed at once by its value read, matching the write order. The !! on uid,
         * name and avatar relies on those strings always being written non-null. valueOf throws
         * IllegalArgumentException if a stored name is not a constant of the current enum.
         */
        override fun createFromParcel(p: Parcel): ProductAuthor {
            return ProductAuthor(
                uid = p.readString()!!,
                name = p.readString()!!,
                avatar = p.readString()!!,
                avatarFrame = p.readString(),
                followStatus = if (p.readInt() == 0) null else FollowStatus.valueOf(p.readString()!!),
                followerCount = if (p.readInt() == 0) null else p.readInt(),
                brataBexStatus = if (p.readInt() == 0) null else VerificationStatus.valueOf(p.readString()!!),
                averageScore = if (p.readInt() == 0) null else p.readFloat(),
                punctualRate = if (p.readInt() == 0) null else p.readFloat(),
                completionRate = if (p.readInt() == 0) null else p.readFloat(),
                averageAcceptOrderTimeSecs = if (p.readInt() == 0) null else p.readLong(),
                artistGradeTag = p.readParcelable(ProductAuthor::class.java.classLoader),
                schedulingCountDescription = p.readString(),
                hasRoll = if (p.readInt() == 0) null else p.readInt() != 0,
                vipStatus = if (p.readInt() == 0) null else PeriodStatus.valueOf(p.readString()!!),
                activatedVipIconUrl = p.readString(),
                nameColorHex = p.readString(),
                nameColorDarkHex = p.readString(),
                artistGradeDM = if (p.readInt() == 0) null else p.readInt(),
                recentActiveHoursDM = if (p.readInt() == 0) null else p.readInt(),
                productCountDM = p.readString(),
                artworkCountDM = p.readString(),
                nimAccountIdDM = p.readString(),
            )
        }

        /**
         * Needed by the Parcelable machinery to build typed arrays, which start with every slot
         * set to null.
         */
        override fun newArray(size: Int): Array<ProductAuthor?> {
            return arrayOfNulls(size)
        }
    }

    // Fills CredibilityInfo only from punctualRate, completionRate and averageAcceptOrderTimeSecs,
    // passing nulls through unchanged.
    private fun buildCredibility(author: ProductAuthor): CredibilityInfo {
        return CredibilityInfo(
            punctualRate = author.punctualRate,
            completionRate = author.completionRate,
            averageAcceptOrderTimeSecs = author.averageAcceptOrderTimeSecs,
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductAuthor> = ParcelCreator()

        /**
         * Every parameter has a preset default, so a call with no arguments yields an author with
         * follower count 100, score 4.99f and punctual rate 100f. brataBexStatus is fixed to
         * SUCCEEDED, hasRoll to true and vipStatus to ING. avatarFrame, artistGradeTag,
         * schedulingCountDescription, activatedVipIconUrl and nimAccountIdDM are null. The two
         * name colour fields use the constructor's null defaults.
         */
        fun create(
            uid: String = "uid",
            name: String = "name",
            avatar: String = "",
            followStatus: FollowStatus? = FollowStatus.UNFOLLOWED,
            followerCount: Int? = 100,
            averageScore: Float? = 4.99f,
            punctualRate: Float? = 100f,
            completionRate: Float? = 99.89f,
            averageAcceptOrderTimeSecs: Long? = 1000,
            artistGradeDM: Int? = 5,
            recentActiveHoursDM: Int? = 2,
            productCountDM: String? = "99",
            artworkCountDM: String? = "99",
        ): ProductAuthor {
            return ProductAuthor(
                uid = uid,
                name = name,
                avatar = avatar,
                avatarFrame = null,
                followStatus = followStatus,
                followerCount = followerCount,
                brataBexStatus = VerificationStatus.SUCCEEDED,
                averageScore = averageScore,
                punctualRate = punctualRate,
                completionRate = completionRate,
                averageAcceptOrderTimeSecs = averageAcceptOrderTimeSecs,
                artistGradeTag = null,
                schedulingCountDescription = null,
                hasRoll = true,
                vipStatus = PeriodStatus.ING,
                activatedVipIconUrl = null,
                artistGradeDM = artistGradeDM,
                recentActiveHoursDM = recentActiveHoursDM,
                productCountDM = productCountDM,
                artworkCountDM = artworkCountDM,
                nimAccountIdDM = null,
            )
        }
    }
}
