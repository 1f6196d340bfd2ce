package com.netease.huajia.model

import lo.Json
import lo.JsonClass

/**
 * count is sent separately from the list, so it is not derived from comments.size.
 */
@JsonClass(generateAdapter = true)
data class CommentListResp(
    @Json(name = "count")
    val count: Long,
    @Json(name = "comments")
    val comments: List<Comment>
)
