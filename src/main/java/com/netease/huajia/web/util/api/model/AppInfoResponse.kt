/*
 * Reply for app info requests: an ApiResponse that keeps its code and message as its own
 * properties, plus optional AppInfoForWeb data.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppInfoResponse(

    @Json(name = "code")
    override var code: String,

    @Json(name = "message")
    var message: String? = null,

    @Json(name = "data")
    val data: AppInfoForWeb? = null

    ) : ApiResponse(code, message)
