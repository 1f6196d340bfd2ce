/*
 * Converts DrawMarketConfigPayload to and from a JSON object. Its four value adapters come from
 * Moshi once, at construction. fromJson goes through the object's names, sends each value to its
 * adapter by option index, and keeps the results in nullable locals. It builds the payload only
 * after endObject. agreement and version are required, while the two lists may be absent or null.
 * toJson writes the four keys in a fixed order, and the caller must pass a non-null payload.
 */
package com.netease.huajia.core.network.response.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.config.VersionConfig
import com.netease.huajia.core.model.config.WebViewTrustedConfig
import com.netease.huajia.core.model.config.drawmarket.DrawMarketAgreementConfig

class DrawMarketConfigPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<DrawMarketConfigPayload>() {
    /**
     * The index order ties to the when branches: 0 agreement, 1 webview_whitelist, 2 dm_domains, 3
     * version. Change both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("agreement", "webview_whitelist", "dm_domains",
            "version")

    private val agreementAdapter: JsonAdapter<DrawMarketAgreementConfig> =
            moshi.adapter(DrawMarketAgreementConfig::class.java, emptySet(), "agreement")

    private val webViewOldJsWhitelistSitesAdapter: JsonAdapter<List<WebViewTrustedConfig>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WebViewTrustedConfig::class.java), emptySet(),
            "webViewOldJsWhitelistSites")

    /**
     * A parameterized List<String> type, so the adapter reads a JSON array of strings and each
     * element goes through Moshi's String handling.
     */
    private val domainsAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "domains")

    private val versionAdapter: JsonAdapter<VersionConfig> = moshi.adapter(VersionConfig::class.java,
            emptySet(), "version")

    override fun fromJson(reader: JsonReader): DrawMarketConfigPayload {
        var agreement: DrawMarketAgreementConfig? = null
        var webViewOldJsWhitelistSites: List<WebViewTrustedConfig>? = null
        var domains: List<String>? = null
        var version: VersionConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> { reader.skipName()
                        reader.skipValue()
                }
                // An explicit "agreement": null fails here at once, with the property name and the
                // reader's path; only a missing key reaches the later check.
                0 -> agreement = agreementAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("agreement", "agreement", reader)
                1 -> webViewOldJsWhitelistSites = webViewOldJsWhitelistSitesAdapter.fromJson(reader)
                2 -> domains = domainsAdapter.fromJson(reader)
                // Same rule as agreement: {"version": null} fails here, before the rest of the
                // object is read.
                3 -> version = versionAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("version", "version", reader)
            }
        }
        reader.endObject()
        // Missing required keys are caught here. For example, an object with only agreement passes
        // the loop, leaves version null, and throws missingProperty for version. Absent lists
        // simply stay null.
        return DrawMarketConfigPayload(
                agreement = agreement ?: throw Util.missingProperty("agreement", "agreement", reader),
                webViewOldJsWhitelistSites = webViewOldJsWhitelistSites,
                domains = domains,
                version = version ?: throw Util.missingProperty("version", "version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DrawMarketConfigPayload?) {
        // A nullable payload has to be wrapped with nullSafe(), because this method only accepts a
        // real value.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("agreement")
        agreementAdapter.toJson(writer, value_.agreement)
        writer.name("webview_whitelist")
        webViewOldJsWhitelistSitesAdapter.toJson(writer, value_.webViewOldJsWhitelistSites)
        writer.name("dm_domains")
        domainsAdapter.toJson(writer, value_.domains)
        writer.name("version")
        versionAdapter.toJson(writer, value_.version)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 characters for "GeneratedJsonAdapter(", 23 for "DrawMarketConfigPayload" and 1 for
        // ")" make exactly 45.
        val sb = StringBuilder(45)
        sb.append("GeneratedJsonAdapter(").append("DrawMarketConfigPayload").append(')')
        return sb.toString()
    }
}
