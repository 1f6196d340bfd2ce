/*
 * Wraps an optional NegotiationStatus under the JSON key "status" and is Java-Serializable.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import negotiation.NegotiationStatus

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class LocalDataForPriceMsg(
    @Json(name = "status") val status: NegotiationStatus?
) : Serializable
