/*
 * Wraps one PostCommentDetail found under the JSON key comment.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentDetailResp(
    @Json(name = "comment")
    val commentDetail: PostCommentDetail
)
