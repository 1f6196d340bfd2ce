/*
 * Wraps one required order detail under the JSON key "order" for Moshi.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThirdPartyOrderDetailPayload(
    @Json(name = "order") val order: ThirdPartyOrderDetail,
)
