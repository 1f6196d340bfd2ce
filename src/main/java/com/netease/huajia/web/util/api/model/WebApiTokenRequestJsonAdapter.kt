/*
 * Converts WebApiTokenRequest to and from a JSON object whose token and api keys are both required
 * strings. One String adapter reads and writes both fields. Unknown keys are skipped, an explicit
 * null fails at once, and a missing key fails after the object closes.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebApiTokenRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebApiTokenRequest>() {
    private val options = JsonReader.Options.of("token", "api")
    /**
     * Serves both token and api, since the two share the type String.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "token"
    )

    /**
     * Capacity 40 matches GeneratedJsonAdapter(WebApiTokenRequest): 21 + 18 + 1 characters.
     */
    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(")
            append("WebApiTokenRequest")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): WebApiTokenRequest {
        reader.beginObject()
        var token: String? = null
        var api: String? = null
        while (reader.hasNext()) {
            // Indexes follow the options order: 0 is token, 1 is api and -1 is anything else. A
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "token",
                        "token",
                        reader
                    )
                }

                1 -> {
                    api = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("api", "api", reader)
                }
            }
        }
        reader.endObject()
        // The checks run in order, so when both keys are missing the error names token.
        return WebApiTokenRequest(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            api = api ?: throw Util.missingProperty("api", "api", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WebApiTokenRequest?) {
        // A null value cannot be written as an object here; callers that need null support wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("api")
        stringAdapter.toJson(writer, value.api)
        writer.endObject()
    }


}
