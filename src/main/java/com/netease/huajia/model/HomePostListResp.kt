/*
 * Holds the Post list, read from the JSON key posts into postList.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomePostListResp(
    @Json(name = "posts")
    val postList: List<Post>
)
