/*
 * Converts SkinPayload to and from a JSON object with a single "theme_skin_config" key. The nested
 * value is handed to the SkinConfig adapter obtained from Moshi. Any other key is skipped.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SkinPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<SkinPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("theme_skin_config")
    private val skinConfigAdapter: JsonAdapter<SkinPayload.SkinConfig?> = moshi.adapter(SkinPayload.SkinConfig::class.java, emptySet(), "skinConfig")

    override fun fromJson(reader: JsonReader): SkinPayload = run {
        reader.beginObject()
        // Stays null if the key is absent, so an empty object {} yields SkinPayload(null).
        var skinConfig: SkinPayload.SkinConfig? = null
        while (reader.hasNext()) {
            // Only index 0 exists, so -1 covers every other name.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> skinConfig = skinConfigAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        SkinPayload(skinConfig)
    }

    /**
     * The key is written even when skinConfig is null, and the delegate adapter receives that
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: SkinPayload?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("theme_skin_config"); skinConfigAdapter.toJson(writer, value_.skinConfig)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SkinPayload" + ')'
}
