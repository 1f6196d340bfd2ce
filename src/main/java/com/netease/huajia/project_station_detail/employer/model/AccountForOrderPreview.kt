/*
 * Holds the employer's pay-password flag and employer_money balance, read from a JSON order
 * preview by a Moshi adapter.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountForOrderPreview(
    @Json(name = "is_paypwd_setted") val isPayPasswordSet: Boolean,
    @Json(name = "employer_money") val balanceCents: Long,
) {
    companion object
}
