/*
 * Moshi model of a filter tag that pairs display text with its value, and is Serializable for Java
 * object serialization.
 */
package com.netease.huajia.model

import java.io.Serializable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagFilter(
    @Json(name = "text") val text: String,
    @Json(name = "value") val value: String
) : Serializable
