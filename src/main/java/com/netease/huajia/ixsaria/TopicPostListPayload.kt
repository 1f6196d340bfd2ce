/*
 * Holds a Long "count" and the list of UserPost found under the JSON key "posts".
 */
package com.netease.huajia.ixsaria

import com.netease.huajia.post.model.UserPost
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicPostListPayload(
    @Json(name = "count") val count: Long,
    @Json(name = "posts") val postList: List<UserPost>
)
