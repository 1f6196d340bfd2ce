/*
 * Converts TopicFeedListPayload to and from a JSON object with the keys "posts" and "has_more",
 * and hands the list and the flag to adapters obtained from Moshi at construction. Reading fills
 * two locals in whatever order the keys arrive, then builds the payload once the object closes.
 */
package com.netease.huajia.taltatix.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.route.FeedEditorRouter

class TopicFeedListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TopicFeedListPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("posts", "has_more")

    /**
     * The list type is built with Types so that Moshi resolves an adapter for the element type
     * rather than for a raw List.
     */
    private val feedsAdapter: JsonAdapter<List<FeedEditorRouter.FeedItem>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            FeedEditorRouter.FeedItem::class.java), emptySet(), "feeds")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "hasMore")

    override fun toString(): String = "GeneratedJsonAdapter(" + "TopicFeedListPayload" + ")"

    override fun fromJson(reader: JsonReader): TopicFeedListPayload {
        var feeds: List<FeedEditorRouter.FeedItem>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so an absent or null "posts" leaves feeds null,
                // which the payload accepts.
                0 -> feeds = feedsAdapter.fromJson(reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasMore", "has_more", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A payload without "has_more" fails here; for example, {"posts": []} throws a
        // missing-property error.
        return TopicFeedListPayload(feeds = feeds, hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TopicFeedListPayload?){
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("posts")
        feedsAdapter.toJson(writer, value.feeds)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }
}
