/*
 * Reads and writes WatermarkCell JSON with Moshi's streaming API. fromJson walks the object's keys
 * and matches each one to an index in options, which picks the delegate adapter. It collects the
 * values into local vars and builds the cell only after the object closes, failing if url is
 * absent or null. toJson always writes all four keys in a fixed order and hands the nullable
 * values straight to their delegate adapters.
 */
package com.netease.huajia.watermark_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import types.FilterConfig

class WatermarkCellJsonAdapter(moshi: Moshi) : JsonAdapter<WatermarkCell>() {
    /**
     * A name's position in this list is the branch number that selectName returns in fromJson, so
     * reordering it without updating those branches sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "aspect_ratio",
            "text_position", "text_style")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    private val nullableFilterConfigAdapter: JsonAdapter<FilterConfig?> =
            moshi.adapter(FilterConfig::class.java, emptySet(), "aspectRatio")

    private val nullableWatermarkTextPositionAdapter: JsonAdapter<WatermarkTextPosition?> =
            moshi.adapter(WatermarkTextPosition::class.java, emptySet(), "textPosition")

    private val nullableWatermarkTextStyleAdapter: JsonAdapter<WatermarkTextStyle?> =
            moshi.adapter(WatermarkTextStyle::class.java, emptySet(), "textStyle")

    override fun fromJson(reader: JsonReader): WatermarkCell {
        var url: String? = null
        var aspectRatio: FilterConfig? = null
        var textPosition: WatermarkTextPosition? = null
        var textStyle: WatermarkTextStyle? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, and that case lets extra keys pass
            // without breaking the parse.
            when (reader.selectName(options)) {
                // A JSON null for url throws at once, while a null for any of the other three keys
                // simply stays null.
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                        reader)
                1 -> aspectRatio = nullableFilterConfigAdapter.fromJson(reader)
                2 -> textPosition = nullableWatermarkTextPositionAdapter.fromJson(reader)
                3 -> textStyle = nullableWatermarkTextStyleAdapter.fromJson(reader)
                -1 -> {
                    // After a -1 from selectName the name is still unread, so both the name and
                    // its value must be skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing url is detected only here, after the whole object has been read. For example,
        // {"aspect_ratio":null} parses its key and then throws missingProperty for url.
        return WatermarkCell(
                url = url ?: throw Util.missingProperty("url", "url", reader),
                aspectRatio = aspectRatio,
                textPosition = textPosition,
                textStyle = textStyle
        )
    }

    override fun toJson(writer: JsonWriter, value_: WatermarkCell?) {
        // Rejecting null here means a caller who writes a possibly null cell must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("aspect_ratio")
        nullableFilterConfigAdapter.toJson(writer, value_.aspectRatio)
        writer.name("text_position")
        nullableWatermarkTextPositionAdapter.toJson(writer, value_.textPosition)
        writer.name("text_style")
        nullableWatermarkTextStyleAdapter.toJson(writer, value_.textStyle)
        writer.endObject()
    }

    /**
     * The capacity of 35 matches the result exactly: 21 characters of prefix, 13 for the name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("WatermarkCell").append(')') }
}
