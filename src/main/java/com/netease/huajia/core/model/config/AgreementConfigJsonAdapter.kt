/*
 * Converts AgreementConfig to and from a JSON object of fifteen string keys. fromJson keeps the
 * first seven values in named locals and the last eight in an eight-slot array indexed by key
 * position minus 7. It then passes all fifteen values to the constructor by position. toJson
 * writes the first seven keys by name and the last eight in a loop that reads their names from
 * options. Both directions therefore rely on the order in options matching the constructor's
 * parameter order.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter of AgreementConfig, in the form of the generated adapters beside it: every field is
 * an optional string, unknown keys are skipped.
 */
class AgreementConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AgreementConfig>() {
    /**
     * The order here is load-bearing. Positions 0 to 6 feed the named locals. Positions 7 to 14
     * feed scopes[0] to scopes[7] and supply the key names toJson writes for the last eight
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "license_agreement_url", "privacy_policy_url", "children_info_protection_url", "third_party_service_list_url",
        "service_agreement_url", "extra_agreement_name", "extra_agreement_url",
        "not_business_use_name", "not_business_use_uri", "all_copyright_name", "all_copyright_uri", "parties_negotiation_name", "parties_negotiation_uri",
        "creator_auth_agreement_title", "creator_auth_agreement_url",
    )

    /**
     * One nullable String adapter serves all fifteen keys, so a JSON null reads as null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "licenseAgreementUrl")

    override fun fromJson(reader: JsonReader): AgreementConfig {
        var licenseAgreementUrl: String? = null
        var privacyPolicyUrl: String? = null
        var childrenInfoProtectionUrl: String? = null
        var thirdPartyServiceListUrl: String? = null
        var serviceAgreementUrl: String? = null
        var extraAgreementName: String? = null
        var extraAgreementUrl: String? = null
        // There are eight slots for keys 7 through 14. For example, "all_copyright_uri" sits at
        // position 10, so its value lands in scopes[3].
        val scopes = arrayOfNulls<String>(8)
        reader.beginObject()
        while (reader.hasNext()) {
            // The index is kept so the range branch can subtract 7 from it to pick a slot.
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> licenseAgreementUrl = stringAdapter.fromJson(reader)
                1 -> privacyPolicyUrl = stringAdapter.fromJson(reader)
                2 -> childrenInfoProtectionUrl = stringAdapter.fromJson(reader)
                3 -> thirdPartyServiceListUrl = stringAdapter.fromJson(reader)
                4 -> serviceAgreementUrl = stringAdapter.fromJson(reader)
                5 -> extraAgreementName = stringAdapter.fromJson(reader)
                6 -> extraAgreementUrl = stringAdapter.fromJson(reader)
                in 7..14 -> scopes[index - 7] = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The arguments are positional. scopes[0] through scopes[7] fill notBusinessUseName
        // through creatorAuthAgreementUrl in the order they are declared, so reordering either
        // options or the constructor swaps values without any error.
        return AgreementConfig(
            licenseAgreementUrl, privacyPolicyUrl, childrenInfoProtectionUrl, thirdPartyServiceListUrl,
            serviceAgreementUrl, extraAgreementName, extraAgreementUrl,
            scopes[0], scopes[1], scopes[2], scopes[3], scopes[4], scopes[5], scopes[6], scopes[7],
        )
    }

    override fun toJson(writer: JsonWriter, value_: AgreementConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("license_agreement_url")
        stringAdapter.toJson(writer, value_.licenseAgreementUrl)
        writer.name("privacy_policy_url")
        stringAdapter.toJson(writer, value_.privacyPolicyUrl)
        writer.name("children_info_protection_url")
        stringAdapter.toJson(writer, value_.childrenInfoProtectionUrl)
        writer.name("third_party_service_list_url")
        stringAdapter.toJson(writer, value_.thirdPartyServiceListUrl)
        writer.name("service_agreement_url")
        stringAdapter.toJson(writer, value_.serviceAgreementUrl)
        writer.name("extra_agreement_name")
        stringAdapter.toJson(writer, value_.extraAgreementName)
        writer.name("extra_agreement_url")
        stringAdapter.toJson(writer, value_.extraAgreementUrl)
        // Entry i of this list is written under options.strings()[7 + i]. For example, i = 0
        // writes notBusinessUseName under "not_business_use_name", and i = 7 writes
        // creatorAuthAgreementUrl under "creator_auth_agreement_url".
        listOf(
            value_.notBusinessUseName, value_.notBusinessUseUri, value_.allCopyrightName,
            value_.allCopyrightUri, value_.partiesNegotiationName, value_.partiesNegotiationUri,
            value_.creatorAuthAgreementTitle, value_.creatorAuthAgreementUrl,
        ).forEachIndexed { i, v ->
            writer.name(options.strings()[7 + i])
            stringAdapter.toJson(writer, v)
        }
        writer.endObject()
    }

    /**
     * A fixed name, unlike the other adapters, which build theirs with buildString.
     */
    override fun toString(): String = "GeneratedJsonAdapter(AgreementConfig)"
}
