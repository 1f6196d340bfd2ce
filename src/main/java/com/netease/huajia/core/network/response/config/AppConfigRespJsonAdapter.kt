/*
 * Reads and writes AppConfigResp as a JSON object and passes each nested value to an adapter it
 * fetches from Moshi once, at construction. fromJson treats config as required: an explicit JSON
 * null fails as soon as it is read, and a missing key fails only after the whole object has been
 * read. publish_controls may be absent or null. toJson writes both keys in a fixed order and
 * rejects a null response.
 */
package com.netease.huajia.core.network.response.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.config.AppConfig
import com.netease.huajia.core.model.config.PublishViewItemConfig

class AppConfigRespJsonAdapter(moshi: Moshi) : JsonAdapter<AppConfigResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("config", "publish_controls")

    private val configAdapter: JsonAdapter<AppConfig> = moshi.adapter(AppConfig::class.java,
            emptySet(), "config")

    /**
     * Types.newParameterizedType describes List<PublishViewItemConfig>, so Moshi returns a list
     * adapter that converts each element.
     */
    private val publishViewConfigAdapter: JsonAdapter<List<PublishViewItemConfig>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PublishViewItemConfig::class.java), emptySet(),
            "publishViewConfig")

    override fun fromJson(reader: JsonReader): AppConfigResp {
        var config: AppConfig? = null
        var publishViewConfig: List<PublishViewItemConfig>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> { reader.skipName()
                        reader.skipValue()
                }
                // This throws only for "config": null; a missing key leaves the local null and is
                // caught after endObject.
                0 -> config = configAdapter.fromJson(reader) ?: throw Util.unexpectedNull("config", "config", reader)
                1 -> publishViewConfig = publishViewConfigAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // By this point the whole object has been consumed, so the error reports the reader's
        // position at the end of the object.
        return AppConfigResp(
                config = config ?: throw Util.missingProperty("config", "config", reader),
                publishViewConfig = publishViewConfig
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppConfigResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("config")
        configAdapter.toJson(writer, value_.config)
        writer.name("publish_controls")
        publishViewConfigAdapter.toJson(writer, value_.publishViewConfig)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 characters for "GeneratedJsonAdapter(", 13 for "AppConfigResp" and 1 for ")" make
        // exactly 35.
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("AppConfigResp").append(')')
        return sb.toString()
    }
}
