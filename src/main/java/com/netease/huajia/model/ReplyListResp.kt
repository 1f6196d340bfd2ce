/*
 * Moshi model for a page of replies: a numeric count, its display text under count_desc and the
 * PostReply list under sub_comments, all required.
 */
package com.netease.huajia.model

import com.netease.huajia.post.model.PostReply
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReplyListResp(
    @Json(name = "count")
    val count: Long,
    @Json(name = "count_desc")
    val countDesc: String,
    @Json(name = "sub_comments")
    val replyList: List<PostReply>
)
