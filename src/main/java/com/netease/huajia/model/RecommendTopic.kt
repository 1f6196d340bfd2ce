/*
 * Moshi model for a topic entry with a required string id and title; the annotation has Moshi
 * generate its adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecommendTopic(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String
)
