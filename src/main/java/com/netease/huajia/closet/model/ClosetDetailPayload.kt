/*
 * Holds a closet detail under JSON key showcase and an optional share_url string.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClosetDetailPayload(
    @Json(name = "showcase")
    val closetDetail: ClosetDetail,

    @Json(name = "share_url")
    val shareUrl: String?)
