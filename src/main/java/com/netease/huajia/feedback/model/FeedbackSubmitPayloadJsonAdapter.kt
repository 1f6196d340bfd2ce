/*
 * Turns the server's answer to a new feedback, a JSON object such as {"id":"42"}, into a
 * FeedbackSubmitPayload, and writes one back in the same shape. fromJson walks the object's names
 * once and keeps the last "id" it sees. It builds the payload only after endObject, so an absent
 * id fails only once the whole object has been read.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Moshi adapter for FeedbackSubmitPayload; id is required. */
class FeedbackSubmitPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackSubmitPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val feedbackIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "feedbackId")

    override fun fromJson(reader: JsonReader): FeedbackSubmitPayload {
        var feedbackId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null id throws at once, naming both feedbackId and id. A repeated id
                // overwrites the earlier one.
                0 -> feedbackId = feedbackIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feedbackId", "id", reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value can be.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeedbackSubmitPayload(
            feedbackId = feedbackId ?: throw Util.missingProperty("feedbackId", "id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: FeedbackSubmitPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        feedbackIdAdapter.toJson(writer, value.feedbackId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FeedbackSubmitPayload)"
}
