/*
 * Moshi model for a business category: a style flag, a name, optional filter tags, and a selection
 * flag that defaults to false.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BusinessTypeTag(
    @Json(name = "show_style")
    val showStyle: Boolean,

    @Json(name = "name")
    val name: String,

    @Json(name = "tags")
    val tags: List<ProjectFilterTag>?,

    var isSelected: Boolean = false
)
