/*
 * Converts PublishFeedResponse to and from a JSON object with one required key, post_id, whose
 * string Moshi's String adapter reads and writes. Unlike the nullable payloads, a null or missing
 * id makes reading fail instead of defaulting.
 */
package com.netease.huajia.feed_editor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PublishFeedResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PublishFeedResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("post_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "feedId")

    override fun toString(): String = "GeneratedJsonAdapter(PublishFeedResponse)"

    override fun fromJson(reader: JsonReader): PublishFeedResponse {
        var feedId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null, as in {"post_id": null}, throws here as an unexpected null
                    // for feedId.
                    feedId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feedId", "post_id", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If feedId is still null at the end, post_id never appeared, as in {}, so a
        // missing-property error is thrown.
        return PublishFeedResponse(
            feedId = feedId ?: throw Util.missingProperty("feedId", "post_id", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: PublishFeedResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post_id")
        stringAdapter.toJson(writer, value.feedId)

        writer.endObject()
    }
}
