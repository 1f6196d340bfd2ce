/*
 * Two lists of abort reason groups, read from the JSON keys ARTIST and EMPLOYER; both are
 * required.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderAbortReasonResp(
    @Json(name = "ARTIST")
    val artistReasons: List<OrderAbortReasonGroup>,
    @Json(name = "EMPLOYER")
    val employerReasons: List<OrderAbortReasonGroup>,
)
