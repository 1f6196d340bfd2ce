package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Links of the agreements a user accepts before using the app.
 */
@JsonClass(generateAdapter = true)
data class AgreementConfig(
    @Json(name = "license_agreement_url") val licenseAgreementUrl: String? = null,
    @Json(name = "privacy_policy_url") val privacyPolicyUrl: String? = null,
    @Json(name = "children_info_protection_url") val childrenInfoProtectionUrl: String? = null,
    @Json(name = "third_party_service_list_url") val thirdPartyServiceListUrl: String? = null,
    @Json(name = "service_agreement_url") val serviceAgreementUrl: String? = null,
    @Json(name = "extra_agreement_name") val extraAgreementName: String? = null,
    @Json(name = "extra_agreement_url") val extraAgreementUrl: String? = null,
    @Json(name = "not_business_use_name") val notBusinessUseName: String? = null,
    @Json(name = "not_business_use_uri") val notBusinessUseUri: String? = null,
    @Json(name = "all_copyright_name") val allCopyrightName: String? = null,
    @Json(name = "all_copyright_uri") val allCopyrightUri: String? = null,
    @Json(name = "parties_negotiation_name") val partiesNegotiationName: String? = null,
    @Json(name = "parties_negotiation_uri") val partiesNegotiationUri: String? = null,
    @Json(name = "creator_auth_agreement_title") val creatorAuthAgreementTitle: String? = null,
    @Json(name = "creator_auth_agreement_url") val creatorAuthAgreementUrl: String? = null,
)
