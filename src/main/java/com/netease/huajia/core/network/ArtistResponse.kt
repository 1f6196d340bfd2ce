package com.netease.huajia.core.network

import com.netease.huajia.core.network.response.ResponseAlert
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 通用 API 响应
 */
@JsonClass(generateAdapter = true)
class ArtistResponse<T>(
    @Json(name = "code")
    val code: Int,

    @Json(name = "msg")
    val msg: String,

    @Json(name = "alert")
    val alert: ResponseAlert?,

    @Json(name = "data")
    val data: T,

    @Json(name = "info")
    val info: String?,

    @Json(name = "error")
    val error: String?,

    @Json(name = "extra")
    val extra: Any?,
)
