/*
 * Single-field model whose type string Moshi maps to the JSON key type.
 */
package com.netease.huajia.commission_detail.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateRejectReasonPayload(
    @Json(name = "type") val type: String,
)
