/*
 * Maps the JSON boolean is_blocking onto isBlocked through a generated Moshi adapter.
 */
package com.netease.huajia.block_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckIsBlockedPayload(
    @Json(name = "is_blocking")
    val isBlocked: Boolean
)
