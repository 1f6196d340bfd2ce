/*
 * Holds two required strings, text and title, and an optional more string, each read from the JSON
 * key of the same name.
 */
package com.netease.huajia.commission_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CommissionDemandDesc(
    @Json(name = "text")
    val text: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "more")
    val more: String?
) : Serializable
