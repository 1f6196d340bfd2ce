/*
 * Response envelope adding a typed data payload to the inherited status, message and optional
 * parameter errors.
 */
package com.netease.gpdd.network_protocol.response.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class JsonResponse<out T>(
    status: String,
    message: String,
    paramError: ParamError?,
    @Json(name = "data") val data: T
) : JsonResponseWithoutData(status, message, paramError)
