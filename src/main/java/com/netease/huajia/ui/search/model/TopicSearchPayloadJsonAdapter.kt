/*
 * Converts TopicSearchPayload to and from a JSON object with a single topic_list key. Reading
 * walks the object's keys, hands the topic_list value to a Moshi adapter for List<Topic>, and
 * skips every other key. Writing emits that one key from the payload's list. A null or absent
 * topic_list makes reading throw instead of returning a payload.
 */
package com.netease.huajia.ui.search.model

import com.netease.huajia.model.Topic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class TopicSearchPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<TopicSearchPayload>() {
    /**
     * selectName returns 0 when a key matches topic_list and -1 for any other key, so
     * {"topic_list":[],"x":1} yields an empty list and x is skipped.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("topic_list")

    private val topicListAdapter: JsonAdapter<List<Topic>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Topic::class.java),
            emptySet(), "topicList")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TopicSearchPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): TopicSearchPayload {
        var topicList: List<Topic>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    topicList = topicListAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, because the payload's list property
                    // cannot hold null.
                    if (topicList == null) {
                        throw Util.unexpectedNull("topicList", "topic_list", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If topic_list never appeared, topicList is still null at this point and missingProperty
        // is thrown.
        return TopicSearchPayload(
            topicList = topicList ?: throw Util.missingProperty("topicList", "topic_list",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TopicSearchPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic_list")
        topicListAdapter.toJson(writer, value.topicList)
        writer.endObject()
    }
}
