/*
 * A note string paired with the nimAccountId read from key "accid"; neither may be null.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatNote(
    @Json(name = "note") val note: String,
    @Json(name = "accid") val nimAccountId: String
)
