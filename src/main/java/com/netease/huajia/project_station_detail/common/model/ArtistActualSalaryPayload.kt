/*
 * Holds the four nullable fields of a salary payload, mapped by Moshi from snake_case JSON keys;
 * any absent field stays null.
 */
package com.netease.huajia.project_station_detail.common.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistActualSalaryPayload(
    @Json(name = "real_result_price") val actualSalaryCents: Long?,
    @Json(name = "artist_pay_rate") val serviceFeeRate: Double?,
    @Json(name = "max_artist_pay_rate") val maxServiceFeeRate: Double?,
    @Json(name = "tip") val serviceFeeTip: String?,
)
