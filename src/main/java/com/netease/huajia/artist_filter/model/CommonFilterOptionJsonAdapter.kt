/*
 * Converts CommonFilterOption to and from a JSON object with the string fields "title" and
 * "value". Reading walks the object once, matches each name against a prebuilt options table and
 * stores hits in nullable locals. The option is built only after the closing brace, so a missing
 * field fails there rather than mid-stream. Writing always emits both fields in the same order.
 */
package com.netease.huajia.artist_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommonFilterOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommonFilterOption>() {
    /**
     * Index order matters: selectName returns 0 for "title" and 1 for "value", which match the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "value"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "title")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CommonFilterOption").append(')')
    }

    override fun fromJson(reader: JsonReader): CommonFilterOption {
        var title: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once, unlike an absent key, which is caught
                // only after endObject.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CommonFilterOption(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommonFilterOption?) {
        // A null option is rejected, so writing nullable values needs the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
