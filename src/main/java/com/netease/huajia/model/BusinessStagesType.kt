/*
 * Describes a business stage scheme: title, description, integer type, and its ordered list of
 * BusinessStage steps.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BusinessStagesType(
    @Json(name = "title")
    val title: String,
    @Json(name = "desc")
    val desc: String,
    @Json(name = "type")
    val type: Int,
    @Json(name = "steps")
    val steps: List<BusinessStage>,
)
