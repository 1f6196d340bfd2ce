/*
 * Pairs a title with a description, read from the JSON keys title and desc.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateProjectInfo(
    @Json(name = "title")
    val title: String,
    @Json(name = "desc")
    val desc: String
)
