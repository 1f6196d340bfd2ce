/*
 * Holds a demand's text, title and optional "more" string, decoded by Moshi and passable as a Java
 * Serializable.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class DemandDesc(
    @Json(name = "text")
    val text: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "more")
    val more: String?,
) : Serializable
