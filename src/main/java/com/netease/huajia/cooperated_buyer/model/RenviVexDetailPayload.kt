/*
 * Models one buyer's detail record. It holds the buyer, the purchase and like counts as strings,
 * and the purchase amount as a Long of cents. It also holds optional labels, a remark and a worn
 * badge, any of which may be null.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RenviVexDetailPayload(
    @Json(name = "buyer") val buyer: BasicUser,
    @Json(name = "buy_count") val boughtCount: String,
    @Json(name = "buy_money") val boughtAmountsCents: Long,
    @Json(name = "like_count") val likedCount: String,
    @Json(name = "buyer_labels") val buyerLabels: List<RemoteZalvaTro>?,
    @Json(name = "buyer_remark") val buyerRemark: String?,
    @Json(name = "wear_badge") val badge: AchievementBadgeDetail?,
) {
    companion object {
        /**
         * Builds an example payload with fixed counts and an amount of 9999 cents. Its 15 labels
         * have ids "1" to "15", and each name ends with the same number as its id.
         */
        fun createSample(): RenviVexDetailPayload {
            val user = BasicUser.create()
            val labels = (1..15)
                .map {
                    RemoteZalvaTro(
                        "$it",
                        "标签$it",
                    )
                }
                .toList()
            val remark = randomStringByKotlinRandom("备注", 50)
            val badge = AchievementBadgeDetail.create()
            return RenviVexDetailPayload(
                buyer = user,
                boughtCount = "99",
                boughtAmountsCents = 9999L,
                likedCount = "999",
                buyerLabels = labels,
                buyerRemark = remark,
                badge = badge,
            )
        }
    }
}
