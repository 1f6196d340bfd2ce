/*
 * Reads and writes TalreTixDetailPayload as a JSON object with one required "topic" key, and hands
 * the nested value to a TopicInfo adapter taken from the Moshi instance.
 */
package com.netease.huajia.taltatix.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TalreTixDetailPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TalreTixDetailPayload>() {
    /**
     * Index 0 in this list is the case number that selectName returns for the key "topic".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("topic")

    private val topicAdapter: JsonAdapter<TopicInfo> = moshi.adapter(TopicInfo::class.java,
        emptySet(), "topic")

    override fun toString(): String = "GeneratedJsonAdapter(" + "TalreTixDetailPayload" + ")"

    override fun fromJson(reader: JsonReader): TalreTixDetailPayload {
        var topic: TopicInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for "topic" throws at once and is never stored.
                0 -> topic = topicAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topic",
                        "topic", reader)

                -1 -> {
                    // Unknown keys give -1 and are skipped together with their values, so extra
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "topic" key fails here, only after the whole object has been consumed.
        return TalreTixDetailPayload(topic = topic ?: throw Util.missingProperty("topic",
            "topic", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TalreTixDetailPayload?){
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic")
        topicAdapter.toJson(writer, value.topic)
        writer.endObject()
    }
}
