/*
 * Payload of a commission message: a required commission object whose id, title and both budget
 * bounds must be present, while the cover URL, deadline and character-setting flag may be null.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionMsgData(
    @Json(name = "commission") val commission: Commission,
){
    @JsonClass(generateAdapter = true)
    data class Commission(
        @Json(name = "id") val id: String,
        @Json(name = "title") val title: String,
        @Json(name = "max_budget") val maxPriceCents: Long,
        @Json(name = "min_budget") val minPriceCents: Long,
        @Json(name = "cover_url") val coverUrl: String?,
        @Json(name = "deadline") val deadlineTsSecs: Long?,
        @Json(name = "has_character_setting") val hasCharacterCard: Boolean?,
    )

}
