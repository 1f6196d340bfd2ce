/*
 * Holds one post comment read from JSON, with each property bound by @Json to a snake_case key;
 * liked and likeCount are var, so they can change after parsing.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.post.model.PostUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentDetail(
    @Json(name = "id")
    val id: String,
    @Json(name = "user")
    val user: PostUser,
    @Json(name = "can_delete")
    val deletable: Boolean,
    @Json(name = "content")
    val textWithMarkup: TextWithMarkup,
    @Json(name = "liked")
    var liked: Boolean,
    @Json(name = "like_count")
    var likeCount: String,
    @Json(name = "time_desc")
    val timeDesc: String
)
