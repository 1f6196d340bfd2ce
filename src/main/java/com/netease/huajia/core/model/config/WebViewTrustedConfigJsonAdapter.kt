/*
 * Reads and writes WebViewTrustedConfig as a JSON object with one required string field "url",
 * passing the string itself to the adapter Moshi supplies. The reader walks each key, drops any it
 * does not know, and rejects a null or missing url; the writer produces an object containing only
 * "url".
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WebViewTrustedConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WebViewTrustedConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    public override fun fromJson(reader: JsonReader): WebViewTrustedConfig {
        // Stays null until a "url" key is read, which lets the check after the loop tell an absent
        // key from a present one.
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WebViewTrustedConfig(
                url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: WebViewTrustedConfig?) {
        // A null value is refused here, so callers that must write nulls have to wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        urlAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("WebViewTrustedConfig").append(')')
    }
}
