/*
 * Sealed base for web API replies, holding a code string and an optional message. The companion
 * keeps shared replies built with no data for OK, not found, bad request and error.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json

sealed class ApiResponse(
    @Json(name = "code") open val code: String,
    @Json(name = "message") private var message: String? = null
) {

    companion object {

        val okResponse = NotDataResponse("OK", null)

        val notFoundResponse = NotDataResponse("Not Found", null)

        val badRequestResponse = NotDataResponse("Bad Request", null)

        private val errorResponse = NotDataResponse("Error", null)

    }

}
