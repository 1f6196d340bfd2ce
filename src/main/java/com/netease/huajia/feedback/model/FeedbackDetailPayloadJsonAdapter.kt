/*
 * Reads and writes FeedbackDetailPayload as a JSON object whose only recognised key is "feedback",
 * and hands that key's value to Moshi's adapter for FeedbackInfo. Reading walks all of the
 * object's keys and skips any unknown ones. It fails if "feedback" is absent or null. Writing
 * emits the same single key and refuses a null payload.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FeedbackDetailPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeedbackDetailPayload>() {
    /**
     * selectName returns 0 for "feedback" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("feedback")

    private val feedbackInfoAdapter: JsonAdapter<FeedbackInfo> =
        moshi.adapter(FeedbackInfo::class.java, emptySet(), "feedbackDetail")

    override fun fromJson(reader: JsonReader): FeedbackDetailPayload {
        var feedbackDetail: FeedbackInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> feedbackDetail = feedbackInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feedbackDetail", "feedback", reader)
                -1 -> {
                    // For an unknown key, both its name and its value are consumed so that the
                    // next loop pass starts on a fresh key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeedbackDetailPayload(
            feedbackDetail = feedbackDetail ?: throw Util.missingProperty("feedbackDetail", "feedback", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FeedbackDetailPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("feedback")
        feedbackInfoAdapter.toJson(writer, value.feedbackDetail)
        writer.endObject()
    }

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("FeedbackDetailPayload").append(')')
    }
}
