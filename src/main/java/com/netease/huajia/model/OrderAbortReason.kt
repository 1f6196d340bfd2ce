/*
 * Holds one abort reason read from the JSON keys title and type, plus two flags that default to
 * false.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderAbortReason(
    @Json(name = "title")
    val title: String,
    @Json(name = "type")
    val type: Int,
    var isGroup: Boolean = false,
    var isSelected: Boolean = false,
)
