/*
 * Wraps a nullable tag list stored under the JSON key labels.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.tag.model.Tag

@JsonClass(generateAdapter = true)
data class OvsLabelsPayload(
    @Json(name = "labels")
    val labels: List<Tag>?,
)
