/*
 * Models a search response whose required "post_list" array becomes postList.
 */
package com.netease.huajia.search_topic.model

import com.netease.huajia.post.model.UserPost
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostSearchPayload(
    @Json(name = "post_list")
    val postList: List<UserPost>
)
