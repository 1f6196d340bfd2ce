/*
 * Maps TopicDetailResp to and from a JSON object whose only key of interest is topic, passing the
 * nested value to the Topic adapter obtained from Moshi. Other keys are skipped on read.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TopicDetailRespJsonAdapter(moshi: Moshi) : JsonAdapter<TopicDetailResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("topic")

    private val topicAdapter: JsonAdapter<Topic> = moshi.adapter(Topic::class.java, setOf(), "topic")

    override fun fromJson(reader: JsonReader): TopicDetailResp {
        reader.beginObject()
        var topic: Topic? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    topic = topicAdapter.fromJson(reader)
                    // A JSON null for topic fails at once; an absent topic fails with
                    // missingProperty after the object closes.
                    if (topic == null) {
                        throw Util.unexpectedNull("topic", "topic",
                        reader)
                    }
                }
            }
        }
        reader.endObject()
        return TopicDetailResp(
            topic ?: throw Util.missingProperty("topic", "topic",
            reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TopicDetailResp?) {
        // Null input throws; a nullSafe wrapper is needed to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic")
        topicAdapter.toJson(writer, value_.topic)
        writer.endObject()
    }

    /**
     * 37 is 21 prefix characters, 15 for TopicDetailResp and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TopicDetailResp").append(')') }
}
