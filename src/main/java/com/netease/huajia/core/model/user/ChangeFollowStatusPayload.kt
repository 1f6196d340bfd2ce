/*
 * Pairs a nullable BasicUser with nullable extra data holding an optional special follow tip, both
 * read from JSON by Moshi-generated adapters.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangeFollowStatusPayload(
    @Json(name = "user") val user: BasicUser?,
    @Json(name = "extra") val extra: Extra?
) {
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "special_follow_tip") val specialFollowTip: String?
    )
}
