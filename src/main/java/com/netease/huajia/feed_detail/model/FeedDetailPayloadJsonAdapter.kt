/*
 * Reads and writes a response whose post sits under the post key. fromJson scans the top-level
 * object and passes the post value to the FeedDetailData adapter that Moshi supplies. It builds
 * FeedDetailPayload once the object closes, and toJson writes the post key back through the same
 * adapter.
 */
package com.netease.huajia.feed_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedDetailPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<FeedDetailPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("post")

  private val feedDetailDataAdapter: JsonAdapter<FeedDetailData> = moshi.adapter(FeedDetailData::class.java,
      emptySet(), "feed")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FeedDetailPayload").append(')') }

  override fun fromJson(reader: JsonReader): FeedDetailPayload {
    var feed: FeedDetailData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // post is required. "post": null fails here with Util.unexpectedNull, and an object
        // without post fails after endObject with Util.missingProperty, so a payload never holds a
        // null feed.
        0 -> feed = feedDetailDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feed",
            "post", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeedDetailPayload(
        feed = feed ?: throw Util.missingProperty("feed", "post", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FeedDetailPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("post")
    feedDetailDataAdapter.toJson(writer, value_.feed)
    writer.endObject()
  }
}
