/*
 * Holds extra credibility data read from JSON: a list of field tips and six review counts, split
 * by buyer or artist side and by whether reviews have images or content. Lazy properties pick
 * single tips out of the list by key.
 */
package com.netease.huajia.ui.info.detail.model

import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable, so a response missing any key still parses; the JSON names say artist
 * where the properties say seller.
 */
@JsonClass(generateAdapter = true)
data class UserCredibilityExtras(
    @Json(name = "tips")
    val tips: List<CredibilityFieldTip>?,
    @Json(name = "from_buyer_evaluation_count")
    val reviewTotalCountFromBuyer: Int?,
    @Json(name = "from_artist_evaluation_count")
    val reviewTotalCountFromSeller: Int?,
    @Json(name = "from_buyer_has_image_evaluation_count")
    val reviewCountWithImageFromBuyer: Int?,
    @Json(name = "from_artist_has_image_evaluation_count")
    val reviewCountWithImageFromSeller: Int?,
    @Json(name = "from_buyer_has_content_evaluation_count")
    val reviewCountWithContentFromBuyer: Int?,
    @Json(name = "from_artist_has_content_evaluation_count")
    val reviewCountWithContentFromSeller: Int?,
) {
    /**
     * Each lookup runs once, on first access. It is null when tips is null or no tip has the key,
     * and the first match wins when a key repeats.
     */
    val punctualRateTip: CredibilityFieldTip? by lazy {
        tips?.firstOrNull { it.key == "punctual_rate" }
    }
    val completionRateTip: CredibilityFieldTip? by lazy {
        tips?.firstOrNull { it.key == "completion_rate" }
    }
    val averageAcceptTimedeltaTip: CredibilityFieldTip? by lazy {
        tips?.firstOrNull { it.key == "average_accept_timedelta" }
    }
}
