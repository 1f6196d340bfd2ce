/*
 * Wraps the post list returned for a post search under the key post_list.
 */
package com.netease.huajia.ui.search.model

import com.netease.huajia.post.model.UserPost
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostSearchPayload(
    @Json(name = "post_list")
    val postList: List<UserPost>
)
