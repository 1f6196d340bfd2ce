/*
 * Reads and writes the one-field object for HmtRealNameAuthPreCheckPayload, mapping the JSON key
 * cert_url to authUrl. fromJson loops over the keys, keeps the last cert_url string and skips
 * everything else. After endObject it throws if no cert_url was found.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HmtRealNameAuthPreCheckPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HmtRealNameAuthPreCheckPayload>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("cert_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "authUrl")

    override fun fromJson(reader: JsonReader): HmtRealNameAuthPreCheckPayload {
        var authUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"cert_url": null} throws here as an unexpected null, whereas {}
                // gets through the loop and fails at the missingProperty check.
                0 -> authUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authUrl",
                        "cert_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HmtRealNameAuthPreCheckPayload(
                authUrl = authUrl ?: throw Util.missingProperty("authUrl", "cert_url", reader)
        )
    }

    /**
     * Passing null throws NullPointerException; wrapping this adapter in nullSafe() is what lets a
     * null payload be written.
     */
    override fun toJson(writer: JsonWriter, value: HmtRealNameAuthPreCheckPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cert_url")
        stringAdapter.toJson(writer, value.authUrl)
        writer.endObject()
    }

    /**
     * The capacity of 52 is 21 prefix characters, 30 for the type name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("HmtRealNameAuthPreCheckPayload").append(')')
    }
}
