/*
 * Holds one reply under a post comment: its id, author, optional replied-to user and marked-up
 * content, each read from the named JSON key.
 */
package com.netease.huajia.model.postcomment

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostSubComment(
    @Json(name = "id") val id: String,
    @Json(name = "user") val user: UserForPostSubComment,
    @Json(name = "reply_user") val reply: UserForPostSubComment? = null,
    @Json(name = "content") val textWithMarkup: TextWithMarkup,
)
