/*
 * Wraps an optional map from each string key to a list of strings.
 */
package com.netease.gpdd.network_protocol.response.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParamError(
    @Json(name = "json") val json: Map<String, List<String>>?
)
