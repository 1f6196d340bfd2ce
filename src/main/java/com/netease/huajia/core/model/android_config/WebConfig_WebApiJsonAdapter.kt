/*
 * Moshi adapter for WebConfig.WebApi that maps the JSON keys sites, domain, apis and life onto
 * sites, domain, apiPatternsRaw and life. sites and apis are required string lists, domain is
 * optional and nullable, and life is an optional list of LifeSpanConfig. fromJson records whether
 * life appeared, so the class default applies when it is missing. toJson writes all four keys in a
 * fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WebConfig_WebApiJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WebConfig.WebApi>() {
    /**
     * The positions here are the indices that selectName returns: 0 for sites, 1 for domain, 2 for
     * apis and 3 for life.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("sites", "domain", "apis", "life")

    /**
     * This adapter also decodes and writes the apis list, which has the same List<String> type.
     */
    private val sitesAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "sites")

    private val domainAdapter: JsonAdapter<WebConfig.WebDomain> =
        moshi.adapter(WebConfig.WebDomain::class.java, emptySet(), "domain")

    private val lifeAdapter: JsonAdapter<List<LifeSpanConfig>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LifeSpanConfig::class.java), emptySet(), "life")

    override fun fromJson(reader: JsonReader): WebConfig.WebApi {
        reader.beginObject()
        var mask0 = -1
        var sites: List<String>? = null
        var domain: WebConfig.WebDomain? = null
        var apiPatternsRaw: List<String>? = null
        var lifeSpans: List<LifeSpanConfig>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sites = sitesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sites", "sites", reader)
                1 -> domain = domainAdapter.fromJson(reader)
                2 -> apiPatternsRaw = sitesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("apiPatternsRaw", "apis", reader)
                // Clearing bit 3 (value 8) turns mask0 from -1 into -9. This happens even when
                // life is JSON null, so null then overrides the default.
                3 -> {
                    lifeSpans = lifeAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both branches check the required fields after endObject. An absent key throws
        // missingProperty, while a present null was already rejected inside the loop.
        return if (mask0 == -9) {
            WebConfig.WebApi(
                sites = sites ?: throw Util.missingProperty("sites", "sites", reader),
                domain = domain,
                apiPatternsRaw = apiPatternsRaw ?: throw Util.missingProperty("apiPatternsRaw", "apis", reader),
                life = lifeSpans
            )
        } else {
            // life is omitted here so that the constructor's default is used.
            WebConfig.WebApi(
                sites = sites ?: throw Util.missingProperty("sites", "sites", reader),
                domain = domain,
                apiPatternsRaw = apiPatternsRaw ?: throw Util.missingProperty("apiPatternsRaw", "apis", reader)
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WebConfig.WebApi?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sites")
        sitesAdapter.toJson(writer, value.sites)
        writer.name("domain")
        domainAdapter.toJson(writer, value.domain)
        writer.name("apis")
        sitesAdapter.toJson(writer, value.apiPatternsRaw)
        writer.name("life")
        lifeAdapter.toJson(writer, value.life)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(WebConfig.WebApi)"
}
