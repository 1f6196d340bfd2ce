/*
 * Holds the decoded payload of a commission recommendation: an optional message text and a
 * required list of Commission entries, each with id, titles, a budget range, an optional cover and
 * description, a character-setting flag and a recommender. The @Json names bind snake_case keys
 * such as min_budget to the Kotlin properties. generateAdapter lets Moshi pick up the generated
 * adapter classes for both types.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionRecommendData(
    @Json(name = "msg")
    val msg: String?,
    @Json(name = "commissions")
    val commissions: List<Commission>,
) {

    @JsonClass(generateAdapter = true)
    data class Commission(
        @Json(name = "id")
        val id: String,
        @Json(name = "title")
        val title: String,
        @Json(name = "description")
        val description: String?,
        @Json(name = "min_budget")
        val minPriceCents: Long,
        @Json(name = "max_budget")
        val maxPriceCents: Long,
        @Json(name = "cover_url")
        val coverUrl: String?,
        @Json(name = "has_character_setting")
        val hasCharacterCard: Boolean,
        @Json(name = "recommender")
        val recommender: BasicUser,
        @Json(name = "recommend_title")
        val recommendTitle: String,
    )
}
