/*
 * Holds one sub-comment read from JSON: id, user and content are required keys, while reply_user
 * may be absent, which leaves reply null.
 */
package com.netease.huajia.post.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostSubComment(
    @Json(name = "id") val id: String,
    @Json(name = "user") val user: UserForPostSubComment,
    @Json(name = "reply_user") val reply: UserForPostSubComment? = null,
    @Json(name = "content") val textWithMarkup: TextWithMarkup
)
