/*
 * Payload of a commission message: one required commission object, which Moshi reads and writes
 * under the JSON key commission.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionMsgData(
    @Json(name = "commission") val commission: Commission,
) {
    /**
     * Properties without ? have no default and must be present in the JSON; cover_url, deadline
     * and has_character_setting accept null.
     */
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
