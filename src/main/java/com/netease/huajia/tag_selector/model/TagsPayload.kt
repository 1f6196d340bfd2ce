/*
 * Holds a list of tags from the JSON key labels and a has_more flag exposed through
 * HasMorePayload.
 */
package com.netease.huajia.tag_selector.model

import app.util4.HasMorePayload
import com.netease.huajia.tag.model.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagsPayload(
    @Json(name = "labels")
    val tags: List<Tag>,
    @Json(name = "has_more")
    override val hasMore: Boolean
) : HasMorePayload
