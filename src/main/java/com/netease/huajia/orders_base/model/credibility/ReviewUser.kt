/*
 * Describes one user attached to an order review, as OrderReview's buyer or seller; it is parsed
 * from JSON by ReviewUserJsonAdapter, passed between Android components as a Parcelable, and
 * turned into BasicUser by toBasicUser.
 */
package com.netease.huajia.orders_base.model.credibility

import android.os.Parcelable
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.status2.PeriodStatus

@Parcelize
@JsonClass(generateAdapter = true)
data class ReviewUser(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "is_my_evaluation")
    val isMyself: Boolean,
    @Json(name = "vip_status") val vipStatus: PeriodStatus?,
    @Json(name = "vip_icon") val activatedVipIconUrl: String?,
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null,
) : Parcelable {
    companion object {
        /**
         * Builds a ReviewUser from a few values, always with vipStatus ING, no VIP icon and the
         * default name colors.
         */
        fun create(uid: String = "uid", name: String = "name",
                   avatar: String = "12345678901", isMyself: Boolean = false, avatarFrame: String = ""
        ): ReviewUser {
            return ReviewUser(uid = uid, name = name, avatar = avatar, avatarFrame = avatarFrame,
                isMyself = isMyself, vipStatus = PeriodStatus.ING, activatedVipIconUrl = null)
        }
    }

    /**
     * name and activatedVipIconUrl become BasicUser.name and vipIcon; the other fields are copied
     * by the same name.
     */
    fun toBasicUser(): BasicUser = BasicUser(
        uid = uid,
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        vipIcon = activatedVipIconUrl,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex
    )
}
