/*
 * Serialises TopicSearchPayload as a JSON object whose topic_list array is mapped element by
 * element through a Moshi list adapter for Topic. Parsing consumes the whole object and ignores
 * keys other than topic_list. It throws if that key is null or absent, so a returned payload
 * always has a non-null list, possibly empty. Serialising refuses a null payload and writes the
 * one key.
 */
package com.netease.huajia.search_topic.model

import com.netease.huajia.model.Topic
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TopicSearchPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TopicSearchPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("topic_list")

    private val topicListAdapter: JsonAdapter<List<Topic>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Topic::class.java),
            emptySet(), "topicList")

    /**
     * 40 characters: the 21-character prefix, 18 for the type name and one parenthesis.
     */
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TopicSearchPayload").append(')')
    }

    public override fun fromJson(reader: JsonReader): TopicSearchPayload {
        var topicList: List<Topic>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> topicList = topicListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicList",
                    "topic_list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the missing-key check, so an absent topic_list is reported only
        // after the whole object has been read.
        reader.endObject()
        return TopicSearchPayload(
            topicList = topicList ?: throw Util.missingProperty("topicList", "topic_list", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: TopicSearchPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic_list")
        topicListAdapter.toJson(writer, value_.topicList)
        writer.endObject()
    }
}
