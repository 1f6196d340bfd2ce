/*
 * A filter tag with text and an integer type; isSelected is false when absent.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectFilterTag(
    @Json(name = "tag") val tag: String,
    @Json(name = "type") val type: Int,
    var isSelected: Boolean = false
)
