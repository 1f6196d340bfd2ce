/*
 * Moshi wrapper holding the chat project list from the projects key.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChatProjectResp(
    @Json(name = "projects") val projects: List<ChatProject>,
)
