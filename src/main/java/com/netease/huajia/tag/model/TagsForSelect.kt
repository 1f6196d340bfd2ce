/*
 * Named tag group for selection, mapped to JSON keys name, max_count and tags, all required.
 */
package com.netease.huajia.tag.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagsForSelect(
    @Json(name = "name") val name: String,
    @Json(name = "max_count") val maxCount: Int,
    @Json(name = "tags") val tags: List<Tag>,
)
