/*
 * Carries a total count and the posts listed under the JSON keys count and posts.
 */
package com.netease.huajia.user_posts

import com.netease.huajia.post.model.UserPost

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserPostListPayload(
    @Json(name = "count")
    val count: Long,
    @Json(name = "posts")
    val postList: List<UserPost>
)
