/*
 * Response body wrapping a single Post under the JSON key post.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostDetailResp(
    @Json(name = "post")
    val post: Post
)
