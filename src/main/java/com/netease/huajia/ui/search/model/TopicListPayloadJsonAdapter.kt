/*
 * Converts TopicListPayload to and from a JSON object with one required array, topic_list. Each
 * element is handled by the BaseTopic adapter that Moshi supplies for List<BaseTopic>.
 */
package com.netease.huajia.ui.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TopicListPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TopicListPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("topic_list")

    /**
     * Requesting List<BaseTopic> means each element goes through Moshi's BaseTopic adapter, so one
     * bad topic fails the whole payload.
     */
    private val listAdapter: JsonAdapter<List<BaseTopic>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BaseTopic::class.java), emptySet(),
                "topicList")

    override fun fromJson(reader: JsonReader): TopicListPayload {
        var topicList: List<BaseTopic>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for topic_list throws. An empty array is accepted as an empty
                    // list.
                    topicList = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicList",
                            "topic_list", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent topic_list throws here, after the whole object has been read.
        return TopicListPayload(
                topicList = topicList ?: throw Util.missingProperty("topicList", "topic_list",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TopicListPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic_list")
        listAdapter.toJson(writer, value_.topicList)
        writer.endObject()
    }

    /**
     * 38 = 21 for "GeneratedJsonAdapter(" + 16 for "TopicListPayload" + 1 for ")".
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TopicListPayload").append(')') }
}
