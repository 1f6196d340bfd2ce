/*
 * Reads and writes CommissionFilterOption as a JSON object with the string keys title and value,
 * sharing one Moshi String adapter for both fields. Parsing accepts the keys in any order, skips
 * unknown keys and throws on null or missing fields, while writing always emits title before
 * value.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionFilterOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionFilterOption>() {

    /**
     * selectName follows this order, returning 0 for title, 1 for value and -1 for any key not
     * listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    override fun fromJson(reader: JsonReader): CommissionFilterOption? {
        reader.beginObject()
        var title: String? = null
        var value: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> {
                    // The same string adapter reads value, so for {"title":"Now","value":"1"} the
                    // loop ends with title = Now and value = 1.
                    value = stringAdapter.fromJson(reader)
                    if (value == null) {
                        // The error names the property value__ alongside the JSON key value.
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run only after endObject, so an object missing either key fails with a
        // missing-property error rather than yielding a partial option.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (value == null) {
            throw Util.missingProperty("value__", "value", reader)
        }
        return CommissionFilterOption(
            title = title,
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommissionFilterOption?) {
        // A null value throws; wrap the adapter with nullSafe() to write JSON null.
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

    override fun toString(): String {
        return (44).let { sb ->
            StringBuilder(sb).apply {
                append("GeneratedJsonAdapter(").append("CommissionFilterOption")
                append(')')
            }.toString()
        }
    }
}
