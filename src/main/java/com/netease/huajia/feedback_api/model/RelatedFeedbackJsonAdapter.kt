/*
 * Reads and writes RelatedFeedback as a JSON object with one required string key "id", using a
 * String adapter obtained from the Moshi instance. fromJson and toJson use the same key name, so
 * an object written by toJson reads back unchanged.
 */
package com.netease.huajia.feedback_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RelatedFeedbackJsonAdapter(moshi: Moshi) : JsonAdapter<RelatedFeedback>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): RelatedFeedback {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "id" throws here at once, while a missing key is caught only
                // after the loop ends.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RelatedFeedback(
                id = id ?: throw Util.missingProperty("id", "id", reader)
                )
    }

    /**
     * Passing a null value throws instead of writing JSON null; only a nullSafe() wrapper makes
     * null acceptable.
     */
    override fun toJson(writer: JsonWriter, value_: RelatedFeedback?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RelatedFeedback)"
}
