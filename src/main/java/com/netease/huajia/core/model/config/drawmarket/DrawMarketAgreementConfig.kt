/*
 * Holds two nullable agreement link strings read from the user_agreement and privacy_policy JSON
 * keys.
 */
package com.netease.huajia.core.model.config.drawmarket

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DrawMarketAgreementConfig(
    @Json(name = "user_agreement")
    val userAgreementUrl: String?,
    @Json(name = "privacy_policy")
    val privacyUrl: String?,
) {
  companion object
}
