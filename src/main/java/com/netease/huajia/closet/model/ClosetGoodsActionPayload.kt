/*
 * Carries an optional tips string from JSON into the closetTip property.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClosetGoodsActionPayload(
    @Json(name = "tips")
    val closetTip: String?
)
