/*
 * Holds the rename settings read from a JSON object through Moshi: the current name, a required
 * name length limit, an optional count of changes left, coupon flags, a coupon detail link and
 * three tip texts. Every field except the limit may be null.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NameEditingConfig(
    @Json(name = "name")
    val currentName: String?,
    @Json(name = "name_len_limit")
    val nameLenLimit: Int,
    @Json(name = "remaining_count")
    val modifyTimesRemaining: Int?,
    @Json(name = "has_credits_perm")
    val hasRenameCouponPermission: Boolean?,
    @Json(name = "has_rename_ticket")
    val hasRenameCoupon: Boolean?,
    @Json(name = "rename_ticket_detail_url")
    val renameCouponDetailUrl: String?,
    @Json(name = "bottom_tip")
    val commonRenameLimitTip: String?,
    @Json(name = "has_rename_ticket_tip")
    val hasRenameCouponForLimitTip: String?,
    @Json(name = "no_rename_ticket_tip")
    val noRenameCouponForLimitTip: String?
) {
    companion object {
        /**
         * Builds an instance with fixed values: no name, a limit of 10, one change left, both
         * coupon flags false, no link, and one repeated text for all three tips.
         */
        fun createSample(): NameEditingConfig {
            return NameEditingConfig(
                null,
                10,
                1,
                false,
                false,
                null,
                "测试测试测试测试测试测试测试测试测试测试",
                "测试测试测试测试测试测试测试测试测试测试",
                "测试测试测试测试测试测试测试测试测试测试"
            )
        }
    }
}
