/*
 * Carries an optional list of suggested nickname strings from the JSON key nicknames.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NicknameRecommendsPayload(
    @Json(name = "nicknames")
    val nicknames: List<String>?
)
