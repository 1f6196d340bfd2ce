/*
 * Converts a SkinPayload.SkinHomeBottomTab to and from a JSON object with four optional keys.
 * fromJson matches each key against the options table and passes its value to one of three
 * delegate adapters, which are taken from the Moshi instance at construction. It builds the object
 * after the closing brace. toJson writes the same four key names in the same order.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import imageconfig.OverflowMode

class SkinPayload_SkinHomeBottomTabJsonAdapter(moshi: Moshi) : JsonAdapter<SkinPayload.SkinHomeBottomTab>() {
    /**
     * Each key's position here is the number that the when branches in fromJson match, so
     * reordering or inserting a key means renumbering those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aos_bottom_bg", "aos_bottom_bg_dark", "aos_mode", "aos_layer")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf<Annotation?>(), "bgUrl")

    private val modeAdapter: JsonAdapter<OverflowMode?> = moshi.adapter(OverflowMode::class.java, setOf<Annotation?>(), "mode")

    private val layeredDataAdapter: JsonAdapter<LayeredSkinData?> = moshi.adapter(LayeredSkinData::class.java, setOf<Annotation?>(), "layeredData")

    @OptIn(ExperimentalStdlibApi::class)
    override fun fromJson(reader: JsonReader): SkinPayload.SkinHomeBottomTab {
        reader.beginObject()

        var bgUrl: String? = null
        var bgDarkUrl: String? = null
        var mode: OverflowMode? = null
        var layeredData: LayeredSkinData? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unlisted key, whose name
            // and value are then both skipped. A key missing from the input leaves its property
            // null, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> bgUrl = stringAdapter.fromJson(reader)
                1 -> bgDarkUrl = stringAdapter.fromJson(reader)
                2 -> mode = modeAdapter.fromJson(reader)
                3 -> layeredData = layeredDataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return SkinPayload.SkinHomeBottomTab(
            bgUrl = bgUrl,
            bgDarkUrl = bgDarkUrl,
            mode = mode,
            layeredData = layeredData,
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun toJson(writer: JsonWriter, value_: SkinPayload.SkinHomeBottomTab?) {
        // A null value throws rather than writing JSON null, and the message points callers to
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aos_bottom_bg")
        stringAdapter.toJson(writer, value_.bgUrl)
        writer.name("aos_bottom_bg_dark")
        stringAdapter.toJson(writer, value_.bgDarkUrl)
        writer.name("aos_mode")
        modeAdapter.toJson(writer, value_.mode)
        writer.name("aos_layer")
        layeredDataAdapter.toJson(writer, value_.layeredData)
        writer.endObject()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("SkinPayload.SkinHomeBottomTab").append(')')
    }
}
