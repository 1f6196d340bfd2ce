/*
 * Moshi adapter that converts WebConfig.CookieInjector to and from JSON objects keyed site and
 * cookie_keys. fromJson reads the fields in any order and skips unknown keys. It requires both
 * lists: an explicit JSON null raises unexpectedNull, and an absent key raises missingProperty
 * after the object is closed. toJson writes both keys in a fixed order and rejects a null value,
 * so callers that need null support wrap the adapter with nullSafe.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WebConfig_CookieInjectorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WebConfig.CookieInjector>() {
    /**
     * The index order matters: selectName returns 0 for site and 1 for cookie_keys, which the when
     * branches below rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("site", "cookie_keys")

    /**
     * This one list adapter serves both fields, since both are List<String>.
     */
    private val stringListAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "sites")

    override fun fromJson(reader: JsonReader): WebConfig.CookieInjector {
        reader.beginObject()
        var sites: List<String>? = null
        var cookiePatterns: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sites = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sites", "site", reader)
                1 -> cookiePatterns = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cookiePatterns", "cookie_keys", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WebConfig.CookieInjector(
            sites = sites ?: throw Util.missingProperty("sites", "site", reader),
            cookiePatterns = cookiePatterns ?: throw Util.missingProperty("cookiePatterns", "cookie_keys", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WebConfig.CookieInjector?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("site")
        stringListAdapter.toJson(writer, value.sites)
        writer.name("cookie_keys")
        stringListAdapter.toJson(writer, value.cookiePatterns)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(WebConfig.CookieInjector)"
}
