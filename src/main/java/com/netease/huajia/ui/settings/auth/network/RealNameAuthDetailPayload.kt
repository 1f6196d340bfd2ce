/*
 * Moshi model for a response whose "apply" object carries an optional "cert_url", read into detail
 * and hmtAuthUrl.
 */
package com.netease.huajia.ui.settings.auth.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RealNameAuthDetailPayload(
    @Json(name = "apply") val detail: RealNameAuthDetail,
) {
    @JsonClass(generateAdapter = true)
    data class RealNameAuthDetail(
        @Json(name = "cert_url") val hmtAuthUrl: String?,
    )
}
