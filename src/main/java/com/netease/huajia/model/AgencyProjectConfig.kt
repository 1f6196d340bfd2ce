/*
 * Moshi model pairing two title-and-content notes, one describing the service and one describing
 * charging.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgencyProjectConfig(
    @Json(name = "service_description") val service: AgencyProjectNote,
    @Json(name = "charging_description") val fee: AgencyProjectNote,
)
