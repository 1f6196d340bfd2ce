/*
 * Reads and writes FeedListPayload as a JSON object with a posts array and a has_more boolean.
 * Names are matched against a two-entry option list, values are parsed into nullable locals and
 * unknown keys are skipped. posts is nullable, so a missing key and an explicit null both give
 * null feeds. has_more must be present and non-null.
 */
package com.netease.huajia.feed_base.model

import com.netease.huajia.route.FeedEditorRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedListPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeedListPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("posts", "has_more")

  private val feedsAdapter: JsonAdapter<List<FeedEditorRouter.FeedItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FeedEditorRouter.FeedItem::class.java), emptySet(),
      "feeds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasMore")

  override fun fromJson(reader: JsonReader): FeedListPayload {
    var feeds: List<FeedEditorRouter.FeedItem>? = null
    var hasMore: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, so a JSON null for posts is kept as null instead of raising
        // an error.
        0 -> feeds = feedsAdapter.fromJson(reader)
        1 -> hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeedListPayload(
        feeds = feeds,
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FeedListPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("posts")
    feedsAdapter.toJson(writer, value.feeds)
    writer.name("has_more")
    booleanAdapter.toJson(writer, value.hasMore)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FeedListPayload").append(')')
    }
}
