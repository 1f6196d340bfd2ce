/*
 * Base envelope with a required status and message and optional parameter errors, mapped to the
 * keys status, msg and param_errors.
 */
package com.netease.gpdd.network_protocol.response.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class JsonResponseWithoutData(
    @Json(name = "status") val status: String,
    @Json(name = "msg") val message: String,
    @Json(name = "param_errors") val paramError: ParamError?
)
