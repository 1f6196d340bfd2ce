/*
 * Response wrapper whose one required field is read from the "comment" key.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentDetailResp(
    @Json(name = "comment")
    val comment: Comment
)
