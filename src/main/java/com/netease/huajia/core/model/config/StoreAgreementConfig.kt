package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The agreement a seller signs before listing in the store (its title and page); both are null while
 * no agreement is configured.
 */
@JsonClass(generateAdapter = true)
data class StoreAgreementConfig(
    @Json(name = "agreement_title") val agreementTitle: String?,
    @Json(name = "agreement_url") val agreementUrl: String?,
)
