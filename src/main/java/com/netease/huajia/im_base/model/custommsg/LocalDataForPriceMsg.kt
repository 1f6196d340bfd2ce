/*
 * Serializable holder for a nullable NegotiationStatus, stored in JSON under "status" through a
 * Moshi-generated adapter.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import negotiation.NegotiationStatus
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LocalDataForPriceMsg(
    @Json(name = "status")
    val status: NegotiationStatus?,
) : Serializable
