/*
 * Reads and writes AndroidConfigPayload as a JSON object with a single app_config key. fromJson
 * consumes one object, decodes app_config through a nullable String adapter and skips every other
 * key. It then builds the payload with the plain constructor, so a missing key leaves appConfig
 * null. toJson always writes that one key.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AndroidConfigPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AndroidConfigPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("app_config")

    private val appConfigAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "appConfig")

    public override fun fromJson(reader: JsonReader): AndroidConfigPayload {
        var appConfig: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated app_config key overwrites the earlier value. No presence mask is
                // needed, because the constructor always receives appConfig explicitly.
                0 -> appConfig = this.appConfigAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return AndroidConfigPayload(
            appConfig = appConfig,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AndroidConfigPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app_config")
        this.appConfigAdapter.toJson(writer, value_.appConfig)
        writer.endObject()
    }

    /**
     * 42 is the result's exact length: 21 prefix characters, 20 for the class name and the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AndroidConfigPayload").append(')')
    }
}
