package com.netease.huajia.model

import lo.Json
import lo.JsonClass

/**
 * comment is required, so the response fails to parse without it.
 */
@JsonClass(generateAdapter = true)
data class CommentDetailResp(
    @Json(name = "comment")
    val comment: Comment
)
