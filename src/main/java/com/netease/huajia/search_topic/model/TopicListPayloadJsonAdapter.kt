/*
 * Reads and writes TopicListPayload as a JSON object with a single topic_list array of BaseTopic.
 * fromJson scans the keys once, passes the array to a list adapter taken from Moshi and skips
 * unknown keys. It fails with unexpectedNull on a null array, or with missingProperty when the key
 * never appears. toJson rejects a null payload and writes only topic_list.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TopicListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TopicListPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("topic_list")

    private val topicListAdapter: JsonAdapter<List<BaseTopic>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            BaseTopic::class.java), emptySet(), "topicList")

    /**
     * 38 is the 21-character prefix, plus 16 for the type name, plus one parenthesis.
     */
    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TopicListPayload").append(')')
    }

    public override fun fromJson(reader: JsonReader): TopicListPayload {
        var topicList: List<BaseTopic>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> topicList = topicListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicList",
                    "topic_list", reader)
                -1 -> {
                    // After selectName returns -1 the unmatched name is still pending, so both the
                    // name and its value are consumed to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TopicListPayload(
            topicList = topicList ?: throw Util.missingProperty("topicList", "topic_list", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: TopicListPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic_list")
        topicListAdapter.toJson(writer, value_.topicList)
        writer.endObject()
    }
}
