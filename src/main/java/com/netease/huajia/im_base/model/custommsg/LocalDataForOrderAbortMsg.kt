/*
 * Serializable holder of an optional price negotiation status, which is null when the JSON lacks
 * "status".
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.PriceNegotiationStatus
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LocalDataForOrderAbortMsg(
    @Json(name = "status") val status: PriceNegotiationStatus? = null,
) : Serializable
