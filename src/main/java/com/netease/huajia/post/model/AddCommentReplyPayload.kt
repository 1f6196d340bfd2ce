/*
 * Holds one optional CommentForAdd, read and written under the JSON key "comment".
 */
package com.netease.huajia.post.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddCommentReplyPayload(
    @Json(name = "comment")
    val comment: CommentForAdd?,
)
