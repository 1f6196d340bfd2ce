/*
 * Reads and writes FeedAction as a JSON object with the keys url and title. fromJson accepts keys
 * in any order, keeps the last value seen for each key, and skips unknown keys. toJson emits url
 * and then title through one shared string adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
public class FeedActionJsonAdapter(moshi: Moshi) : JsonAdapter<FeedAction>() {
  /**
   * selectName returns an index into this list, so the order here must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "title")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

  public override fun fromJson(reader: JsonReader): FeedAction {
    var url: String? = null
    var title: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // An absent key or an explicit JSON null leaves that field null, so no key is required.
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader)
        1 -> title = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeedAction(
        url = url,
        title = title
    )
  }

  public override fun toJson(writer: JsonWriter, value: FeedAction?) {
    // Null values are rejected here; callers wrap this adapter with nullSafe() to accept them.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("FeedAction").append(')') }
}
