/*
 * Holds the user shown on an order, read from JSON through snake_case names and passed between
 * Android components as a Parcelable. toBasicUser narrows it to a BasicUser for code that needs
 * only display fields. The Factory companion builds instances filled with fixed sample values.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcelable
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.status2.PeriodStatus
import app.status2.VerificationStatus

/**
 * uid, name and avatar are the only non-null fields. vipStatus and the two name colours have null
 * defaults.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class UserForOrder(
    @Json(name = "uid") val uid: String,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "accid") val nimAccountId: String?,
    @Json(name = "cooperation_desc") val cooperationDesc: String?,
    @Json(name = "realname_auth_status") val realNameAuthStatus: VerificationStatus?,
    @Json(name = "rebuy_desc") val eternalLoveTagDesc: String?,
    @Json(name = "rebuy_level") val eternalLoveTagLevel: Int?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus? = null,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
) : Parcelable {

    /**
     * nimAccountId, cooperationDesc and realNameAuthStatus are not carried over. Every other field
     * is copied across under the same name.
     */
    fun toBasicUser(): BasicUser {
        return BasicUser(
            uid = uid,
            name = name,
            avatar = avatar,
            avatarFrame = avatarFrame,
            eternalLoveTagDesc = eternalLoveTagDesc,
            eternalLoveTagLevel = eternalLoveTagLevel,
            vipStatus = vipStatus,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex,

        )
    }

    companion object Factory {
        /**
         * Every parameter has a default, so create() with no arguments still returns a complete
         * user. nimId is passed on as nimAccountId.
         */
        fun create(
            uid: String = "uid",
            name: String = "name",
            avatar: String = "12345678901",
            avatarFrame: String = "",
            nimId: String = "123",
            cooperationDesc: String = "合作次数"
        ): UserForOrder {
            // Real-name status is fixed at SUCCEEDED and the tag level at 3, whatever the
            // arguments. vipStatus and both name colours keep their null defaults.
            return UserForOrder(
                uid = uid,
                name = name,
                avatar = avatar,
                avatarFrame = avatarFrame,
                nimAccountId = nimId,
                cooperationDesc = cooperationDesc,
                realNameAuthStatus = VerificationStatus.SUCCEEDED,
                eternalLoveTagDesc = "真爱呀",
                eternalLoveTagLevel = 3
            )
        }
    }

}
