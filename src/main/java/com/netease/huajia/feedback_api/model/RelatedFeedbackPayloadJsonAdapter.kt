/*
 * Converts RelatedFeedbackPayload to and from a JSON object whose single key "feedback" is handed
 * to the RelatedFeedback adapter from Moshi. Unlike "id" in RelatedFeedback, this field has no
 * required check, so an object without it still reads successfully.
 */
package com.netease.huajia.feedback_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RelatedFeedbackPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RelatedFeedbackPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("feedback")

    private val feedbackAdapter: JsonAdapter<RelatedFeedback?> = moshi.adapter(RelatedFeedback::class.java, emptySet(),
            "feedback")

    override fun fromJson(reader: JsonReader): RelatedFeedbackPayload {
        // Stays null when the "feedback" key is absent; if the key appears twice, the last value
        // wins.
        var feedback: RelatedFeedback? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> feedback = feedbackAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RelatedFeedbackPayload(
                feedback = feedback
                )
    }

    override fun toJson(writer: JsonWriter, value_: RelatedFeedbackPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("feedback")
        // The "feedback" name is written even when the value is null, and the nested adapter
        // decides what value follows it.
        feedbackAdapter.toJson(writer, value_.feedback)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RelatedFeedbackPayload)"
}
