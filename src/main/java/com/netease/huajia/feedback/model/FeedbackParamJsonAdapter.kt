/*
 * Reads and writes FeedbackParam as a JSON object with keys "name" and "value", delegating each
 * field to String and Int adapters taken from the Moshi instance. fromJson gathers fields in any
 * order into nullable locals and skips unknown keys. A null or absent field throws, naming both
 * the property and the key. valueString is never serialized.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class FeedbackParamJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedbackParam>() {
    /**
     * The order here fixes the selectName results: 0 is "name" and 1 is "value".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "value")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("FeedbackParam").append(')')
    }

    override fun fromJson(reader: JsonReader): FeedbackParam {
        var title: String? = null
        var value__: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate keys are tolerated, and the last occurrence wins because each match
            // overwrites the local.
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title",
                        "name", reader)
                1 -> value__ = intAdapter.fromJson(reader) ?: throw unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are detected only here, after the whole object has been consumed.
        return FeedbackParam(
            title = title ?: throw missingProperty("title", "name", reader),
            value = value__ ?: throw missingProperty("value__", "value", reader)
        )
    }

    /**
     * A null argument is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: FeedbackParam?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.title)
        writer.name("value")
        intAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
