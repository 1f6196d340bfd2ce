/*
 * Holds two required Int counts, read from the publish_count and receive_count JSON keys.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectOrderInfo (
    @Json(name = "publish_count")
    val publishCount: Int,
    @Json(name = "receive_count")
    val receiveCount: Int
)
