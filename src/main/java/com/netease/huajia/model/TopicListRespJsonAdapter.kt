/*
 * Reads and writes TopicListResp as a JSON object with the keys count and topics, both of which
 * are required. fromJson skips unknown keys and rejects an explicit null as soon as it is read;
 * after the object closes, it rejects a key that never appeared. toJson writes both keys in a
 * fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

public class TopicListRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TopicListResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "topics")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "count")

  /**
   * Requests a List<Topic> adapter through a parameterized type, so each array element is decoded
   * by whatever adapter Moshi supplies for Topic.
   */
  private val topicsAdapter: JsonAdapter<List<Topic>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Topic::class.java), emptySet(), "topics")

  public override fun fromJson(reader: JsonReader): TopicListResp {
    reader.beginObject()
    var count: Long? = null
    var topics: List<Topic>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A repeated count key overwrites the earlier value.
          count = longAdapter.fromJson(reader)
          if (count == null) {
            throw Util.unexpectedNull("count", "count", reader)
          }
        }
        1 -> {
          topics = topicsAdapter.fromJson(reader)
          if (topics == null) {
            throw Util.unexpectedNull("topics", "topics", reader)
          }
        }
      }
    }
    reader.endObject()
    return TopicListResp(
        count = count ?: throw Util.missingProperty("count", "count", reader),
        topics = topics ?: throw Util.missingProperty("topics", "topics", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TopicListResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    longAdapter.toJson(writer, value_.count)
    writer.name("topics")
    topicsAdapter.toJson(writer, value_.topics)
    writer.endObject()
  }

  /**
   * Capacity 35 is 21 for the prefix, 13 for TopicListResp and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TopicListResp").append(')') }
}
