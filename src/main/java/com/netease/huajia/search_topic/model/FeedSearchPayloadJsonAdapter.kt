/*
 * Converts FeedSearchPayload to and from a JSON object keyed post_list, which maps to the feeds
 * property. Reading walks the object once, hands the array to a list adapter from the Moshi
 * instance, skips other keys, and throws on an explicit null or an absent key. Writing emits only
 * that key.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class FeedSearchPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedSearchPayload>() {
    /**
     * selectName returns index 0 for post_list and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("post_list")

    private val feedsAdapter: JsonAdapter<List<FeedItemForSearch>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            FeedItemForSearch::class.java), emptySet(), "feeds")

    /**
     * Capacity 39 fits the result exactly: 21 prefix characters, 17 for the type name and one
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FeedSearchPayload").append(')')
    }

    public override fun fromJson(reader: JsonReader): FeedSearchPayload {
        var feeds: List<FeedItemForSearch>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If post_list appears twice, the later value replaces the earlier one.
                0 -> feeds = feedsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feeds",
                    "post_list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeedSearchPayload(
            feeds = feeds ?: throw Util.missingProperty("feeds", "post_list", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: FeedSearchPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post_list")
        feedsAdapter.toJson(writer, value_.feeds)
        writer.endObject()
    }
}
