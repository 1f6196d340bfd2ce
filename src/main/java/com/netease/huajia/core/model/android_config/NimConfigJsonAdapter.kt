/*
 * Reads and writes NimConfig as a JSON object, delegating each of its four properties to an
 * adapter that Moshi supplies for the property's type. fromJson scans keys in whatever order they
 * arrive, maps each to an index through options and stores the delegated result in a local. It
 * builds NimConfig once the object closes, leaving absent keys null. toJson emits the same four
 * keys in a fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NimConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NimConfig>() {
    /**
     * The position of each key sets the index selectName returns, so this list and the when
     * branches in fromJson must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "dalrerex",
        "report_image_sent_version",
        "chat_api_request_config",
        "data_upload",
    )

    /**
     * Nested sections are parsed by whatever adapter Moshi resolves for each class, so their own
     * key handling lives there, not here.
     */
    private val dalrerexAdapter: JsonAdapter<DalrerexFileWatcherConfig?> = moshi.adapter(
        DalrerexFileWatcherConfig::class.java,
        emptySet(),
        "dalrerex",
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "reportImageSentVersionMin",
    )

    private val chatApiRequestConfigAdapter: JsonAdapter<ChatApiRequestConfig?> = moshi.adapter(
        ChatApiRequestConfig::class.java,
        emptySet(),
        "chatApiRequestConfig",
    )

    private val dataUploadConfigAdapter: JsonAdapter<DataUploadConfig?> = moshi.adapter(
        DataUploadConfig::class.java,
        emptySet(),
        "dataUploadConfig",
    )

    override fun fromJson(reader: JsonReader): NimConfig {
        reader.beginObject()
        var dalrerex: DalrerexFileWatcherConfig? = null
        var reportImageSentVersionMin: Int? = null
        var chatApiRequestConfig: ChatApiRequestConfig? = null
        var dataUploadConfig: DataUploadConfig? = null
        // Keys not listed in options come back as -1 and are skipped together with their whole
        // value, nested objects included, so an unknown section does not stop the parse.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> dalrerex = dalrerexAdapter.fromJson(reader)
                1 -> reportImageSentVersionMin = nullableIntAdapter.fromJson(reader)
                2 -> chatApiRequestConfig = chatApiRequestConfigAdapter.fromJson(reader)
                3 -> dataUploadConfig = dataUploadConfigAdapter.fromJson(reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NimConfig(
            dalrerex = dalrerex,
            reportImageSentVersionMin = reportImageSentVersionMin,
            chatApiRequestConfig = chatApiRequestConfig,
            dataUploadConfig = dataUploadConfig,
        )
    }

    /**
     * Whether a null property is written as JSON null or omitted along with its key depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: NimConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dalrerex")
        dalrerexAdapter.toJson(writer, value_.dalrerex)
        writer.name("report_image_sent_version")
        nullableIntAdapter.toJson(writer, value_.reportImageSentVersionMin)
        writer.name("chat_api_request_config")
        chatApiRequestConfigAdapter.toJson(writer, value_.chatApiRequestConfig)
        writer.name("data_upload")
        dataUploadConfigAdapter.toJson(writer, value_.dataUploadConfig)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("NimConfig").append(')') }
}
