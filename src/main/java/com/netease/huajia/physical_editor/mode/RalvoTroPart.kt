/*
 * Holds one part of a customized product: its index, an optional mask URL and stand base, and a
 * required print list.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RalvoTroPart(
    @Json(name = "partIndex")
    val partIndex: Int,
    @Json(name = "maskUrl")
    val maskUrlAttribute: UrlAttribute?,
    @Json(name = "standBase")
    val standBase: StandBase?,
    @Json(name = "printList")
    val printList: List<Print>
)
