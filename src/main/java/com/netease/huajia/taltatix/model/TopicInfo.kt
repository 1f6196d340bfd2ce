/*
 * Topic details. The id and title must be present and non-null, while both count descriptions and
 * the followed flag may be null; the "post_count_desc" key maps to feedCountDesc.
 */
package com.netease.huajia.taltatix.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TopicInfo(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "view_count_desc")
    val viewCountDesc: String?,
    @Json(name = "post_count_desc")
    val feedCountDesc: String?,
    @Json(name = "followed")
    val followed: Boolean?,
)
