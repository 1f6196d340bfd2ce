/*
 * Converts a SkinPayload.SkinIcon to and from a JSON object with two optional string keys, icon
 * and icon_dark. Unlisted keys are skipped when reading, and toJson writes both names in that
 * order.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SkinPayload_SkinIconJsonAdapter(moshi: Moshi) : JsonAdapter<SkinPayload.SkinIcon>() {
    /**
     * Index 0, "icon", fills bgUrl and index 1, "icon_dark", fills bgDarkUrl, so the JSON keys and
     * the property names differ.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "icon_dark")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf<Annotation?>(), "bgUrl")

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): SkinPayload.SkinIcon {
        reader.beginObject()

        var bgUrl: String? = null
        var bgDarkUrl: String? = null
        // A missing key leaves its property null: for example, {"icon":"x"} yields bgUrl "x" and
        // bgDarkUrl null. A repeated key keeps its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> bgUrl = stringAdapter.fromJson(reader)
                1 -> bgDarkUrl = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return SkinPayload.SkinIcon(
            bgUrl = bgUrl,
            bgDarkUrl = bgDarkUrl,
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun toJson(writer: JsonWriter, value_: SkinPayload.SkinIcon?) {
        // A null value throws, so callers that want JSON null use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        stringAdapter.toJson(writer, value_.bgUrl)
        writer.name("icon_dark")
        stringAdapter.toJson(writer, value_.bgDarkUrl)
        writer.endObject()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SkinPayload.SkinIcon").append(')')
    }
}
