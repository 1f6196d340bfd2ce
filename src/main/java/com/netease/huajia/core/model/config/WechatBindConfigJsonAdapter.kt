/*
 * Converts WechatBindConfig to and from a JSON object with two required keys, "enable" and
 * "bind_url", each parsed by an adapter Moshi provides for Boolean or String. Keys may come in any
 * order and unknown keys are skipped; a null value fails at once, while a missing key fails only
 * after the object ends.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WechatBindConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WechatBindConfig>() {
    /**
     * Order matters: selectName returns 0 for "enable" and 1 for "bind_url", matching the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "bind_url")

    private val enableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "enable")

    private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    public override fun fromJson(reader: JsonReader): WechatBindConfig {
        var enable: Boolean? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> enable = enableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable",
                        "enable", reader)
                // The Kotlin property is url but the JSON key is bind_url, so the error message
                // names both.
                1 -> url = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                        "bind_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If both keys are missing, only enable is reported, because it is checked first.
        return WechatBindConfig(
                enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
                url = url ?: throw Util.missingProperty("url", "bind_url", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: WechatBindConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        enableAdapter.toJson(writer, value_.enable)
        writer.name("bind_url")
        urlAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("WechatBindConfig").append(')')
    }
}
