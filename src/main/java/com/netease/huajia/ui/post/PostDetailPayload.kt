/*
 * Moshi model holding the single post read from or written under the JSON key post.
 */
package com.netease.huajia.ui.post

import com.netease.huajia.post.model.UserPost
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostDetailPayload(
    @Json(name = "post") val post: UserPost
)
