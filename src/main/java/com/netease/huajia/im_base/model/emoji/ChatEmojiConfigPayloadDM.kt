/*
 * Carries an optional list of groups, each kept as a RawJson value, read from the groups key.
 */
package com.netease.huajia.im_base.model.emoji

import app.json.RawJson
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatEmojiConfigPayloadDM(
    @Json(name = "groups") val groups: List<RawJson>?,
)
