/*
 * Parses and writes WatermarkGroup JSON with Moshi's streaming API, in the same way as the cell
 * adapter. Keys map to delegates by their index in options, unknown keys are skipped, and both
 * fields are required. Each list element goes through the adapter Moshi resolves for
 * List<Watermark>. This adapter never reads or writes isExpanded.
 */
package com.netease.huajia.watermark_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WatermarkGroupJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkGroup>() {
    private val options: JsonReader.Options = JsonReader.Options.of("group_name",
            "watermarks")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "groupName")

    /**
     * The type is built with Types.newParameterizedType because List::class alone would lose the
     * Watermark element type to erasure.
     */
    private val listOfWatermarkAdapter: JsonAdapter<List<Watermark>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Watermark::class.java),
            emptySet(), "watermarks")

    override fun fromJson(reader: JsonReader): WatermarkGroup {
        var groupName: String? = null
        var watermarks: List<Watermark>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> groupName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupName",
                        "group_name", reader)
                // A JSON null for either key throws here, unlike the optional cell fields; an
                // empty array is accepted as an empty list.
                1 -> watermarks = listOfWatermarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watermarks",
                        "watermarks", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"group_name":"A"} reads without error but then throws missingProperty for
        // watermarks at this point.
        return WatermarkGroup(
                groupName = groupName ?: throw Util.missingProperty("groupName", "group_name",
                        reader),
                watermarks = watermarks ?: throw Util.missingProperty("watermarks", "watermarks",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WatermarkGroup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("group_name")
        stringAdapter.toJson(writer, value_.groupName)
        writer.name("watermarks")
        listOfWatermarkAdapter.toJson(writer, value_.watermarks)
        writer.endObject()
    }

    /**
     * The capacity of 36 is 21 prefix characters plus 14 for the name plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("WatermarkGroup"). append(')') }
}
