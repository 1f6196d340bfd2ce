/*
 * Moshi model for the home posts response, holding the required posts list.
 */
package com.netease.huajia.home_post.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.post.model.UserPost

@JsonClass(generateAdapter = true)
data class HomePostsPayload(
    @Json(name = "posts") val postList: List<UserPost>
    )
