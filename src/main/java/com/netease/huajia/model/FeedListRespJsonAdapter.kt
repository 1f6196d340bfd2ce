/*
 * Converts FeedListResp to and from a JSON object with the keys count and msgs. fromJson reads
 * keys in any order, skips unknown ones, and requires both keys. Each Feed inside msgs is handled
 * by the adapter that Moshi supplies for Feed.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
public class FeedListRespJsonAdapter(moshi: Moshi) : JsonAdapter<FeedListResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "msgs")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "count")

  /**
   * Built for List<Feed>; Moshi supplies the per-element adapter for Feed.
   */
  private val feedListAdapter: JsonAdapter<List<Feed>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Feed::class.java), emptySet(),
      "feedList")

  public override fun fromJson(reader: JsonReader): FeedListResp {
    var count: Int? = null
    var feedList: List<Feed>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for count or msgs throws unexpectedNull, while an empty array for msgs
        // is accepted.
        0 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        1 -> feedList = feedListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feedList",
            "msgs", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws missingProperty, which names both the property and its JSON
    // key.
    return FeedListResp(
        count = count ?: throw Util.missingProperty("count", "count", reader),
        feedList = feedList ?: throw Util.missingProperty("feedList", "msgs", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: FeedListResp?) {
    // Null values throw here; wrap this adapter with nullSafe() to write them.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    intAdapter.toJson(writer, value.count)
    writer.name("msgs")
    feedListAdapter.toJson(writer, value.feedList)
    writer.endObject()
  }

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("FeedListResp").append(')') }
}
